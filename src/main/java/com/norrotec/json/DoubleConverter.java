/*
 * Gson adapter that writes a Double as a JSON number. It reads back only text that
 * StringUtils.isNumeric accepts, and returns null otherwise.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Double类型序列化和反序列化
 */
public class DoubleConverter implements JsonSerializer<Double>, JsonDeserializer<Double> {

    private static Logger logger = LoggerFactory.getLogger(DoubleConverter.class);

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        logger.debug("Double src=" + src);
        if (src == null) {
            return null;
        }
        return new JsonPrimitive(src);
    }



    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        logger.debug("use Double src=");
        // There is no try here, so a non-primitive element or a parse exception reaches Gson
        // instead of becoming null.
        String data = json.getAsJsonPrimitive().getAsString();

        if (StringUtils.isNumeric(data)) {

            // getAsString also admits quoted numbers, so "12.5" and 12.5 both give 12.5.
            return Double.valueOf(data);
        }
        return null;

    }

}
