/*
 * Gson adapter for HashMap<String, Object> that reads only one level of a JSON object. Numeric
 * primitives become Long or Double, and other values keep their Gson element types. serialize
 * returns null for every map.
 */
package com.norrotec.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norrotec.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HashMap类型序列化和反序列化
 */
public class HashMapConverter implements JsonSerializer<HashMap<String, Object>>, JsonDeserializer<HashMap<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(HashMapConverter.class);

    @Override
    public JsonElement serialize(HashMap<String, Object> src, Type typeOfSrc, JsonSerializationContext context) {
        logger.debug("use long serialize=" + src);
        return null;
    }

    @Override
    public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        HashMap<String, Object> treeMap = new HashMap<>();

        // Any element that is not an object makes getAsJsonObject throw, and there is no catch
        // here.
        JsonObject jsonObject = json.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {

            Object ot = entry.getValue();
            // Primitives become Long, Double or String only when they hold a number. Otherwise
            // the JsonPrimitive itself is stored.
            if (ot instanceof JsonPrimitive) {

                String value = ((JsonPrimitive) ot).getAsString();
                if (((JsonPrimitive) ot).isNumber()) {


                    // Numbers split three ways: Long when isLong accepts the text, Double when
                    // only isNumeric does, and the raw String when isNumeric rejects it.
                    if (StringUtils.isNumeric(value)) {

                        if (StringUtils.isLong(value)) {

                            treeMap.put(entry.getKey(), Long.valueOf(value));
                        } else {

                            treeMap.put(entry.getKey(), Double.parseDouble(value));
                        }

                    } else {

                        treeMap.put(entry.getKey(), value);
                    }
                } else {
                    // Strings, booleans and other non-number primitives are stored as
                    // JsonPrimitive, so a JSON "abc" is not a Java String in the map.
                    treeMap.put(entry.getKey(), ot);
                }
            } else {

                // Nested objects, arrays and JSON null are kept as JsonElement, with no recursion.
                treeMap.put(entry.getKey(), ot);
            }
        }

        return treeMap;
    }

}
