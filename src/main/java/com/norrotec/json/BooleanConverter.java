/*
 * Gson adapter that writes a Boolean as a JSON boolean. It reads one back from numbers or from the
 * words true and false, and returns null for anything else or on any exception.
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
 * Boolean类型序列化和反序列化
 */
public class BooleanConverter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(BooleanConverter.class);

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        logger.debug("boolean serialize src=" + src);
        if (src == null) {
            return null;
        }
        return new JsonPrimitive(src);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Boolean rs = null;
        logger.debug("boolean deserialize src=" + json);

        try {

            String date = json.getAsJsonPrimitive().getAsString();
            if (StringUtils.isNumeric(date)) {

                // The text is parsed as a double and truncated, so 1 and 1.9 give true while 0, 2
                // and -1 give false.
                rs = Double.valueOf(date).intValue() == 1 ? true : false;
            } else {
                // The word comparison ignores case; other words such as yes leave rs null.
                if ("true".equalsIgnoreCase(date)) {
                    rs = true;
                } else if ("false".equalsIgnoreCase(date)) {
                    rs = false;
                }
            }
        } catch (Exception e) {
            // Covers non-primitive elements and text that isNumeric accepts but Double.valueOf
            // rejects.
            rs = null;
        }
        return rs;
    }

}
