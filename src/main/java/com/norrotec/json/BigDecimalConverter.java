/*
 * Gson adapter that writes a BigDecimal as a plain-text string rounded half-up to two decimals. It
 * reads a primitive back through StringUtils.getNumber with the same rounding, and yields null
 * when that fails.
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

/**
 * BigDecimal类型序列化和反序列化
 */
public class BigDecimalConverter implements JsonSerializer<BigDecimal>, JsonDeserializer<BigDecimal> {

    private static Logger logger = LoggerFactory.getLogger(BigDecimalConverter.class);

    @Override
    public JsonElement serialize(BigDecimal src, Type typeOfSrc, JsonSerializationContext context) {
        logger.debug("use BigDecimal serialize");
        if (src == null) {
            return null;
        }
        // For example, 3.14159 becomes "3.14", 2.5 becomes "2.50", and 1E+3 becomes "1000.00" with
        // no exponent.
        BigDecimal a = src.setScale(2, RoundingMode.HALF_UP);
        return new JsonPrimitive(a.toPlainString());
    }



    @Override
    public BigDecimal deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        logger.debug("use BigDecimal serialize");
        // This call sits outside the try, so a non-primitive element makes getAsJsonPrimitive
        // throw to the caller.
        String data = json.getAsJsonPrimitive().getAsString();
        BigDecimal rs = null;
        try {

            Double a = StringUtils.getNumber(data);
            // BigDecimal.valueOf uses the double's shortest decimal text. The text 1.005 stays 1.005
            // and rounds to 1.01, as serialize does with the decimal 1.005.
            rs = BigDecimal.valueOf(a).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            // Also reached when getNumber returns null, because unboxing it for valueOf throws.
            rs = null;
        }
        return rs;
    }

}
