/*
 * Gson adapter for Long that writes longs as JSON numbers. It reads any numeric text and rounds
 * fractions half-up to a whole long.
 */
package com.norrotec.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norrotec.utils.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LongConverter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    private static Logger logger = LoggerFactory.getLogger(LongConverter.class);
    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        logger.debug("use long serialize=" + src);
        return src == null ? null : new JsonPrimitive(src);
    }

    @Override
    public Long deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        logger.debug("use long serialize");
        String data = json.getAsJsonPrimitive().getAsString();
        // When StringUtils.getNumber returns null, the field reads as null.
        Double value = StringUtils.getNumber(data);
        if (value == null) {
            return null;
        }
        BigDecimal exact;
        try {
            // Parsing the trimmed text exactly avoids double precision loss on large values. The
            // double is used only if BigDecimal rejects the text.
            exact = new BigDecimal(data.trim());
        } catch (NumberFormatException e) {
            exact = new BigDecimal(value);
        }
        // HALF_UP rounds ties away from zero: 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2. Values
        // beyond the long range keep only their low 64 bits, as BigDecimal.longValue does.
        return exact.setScale(0, RoundingMode.HALF_UP).longValue();
    }
}
