/*
 * Gson adapter that writes an Integer as a JSON string of its digits. It reads a primitive through
 * StringUtils.getNumber and rounds half-up to an int, or returns null when getNumber gives null.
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
 * Integer类型序列化和反序列化
 */
public class IntegerConverter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    private static Logger logger = LoggerFactory.getLogger(IntegerConverter.class);

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        logger.debug("use Integer serialize");
        if (src == null) {
            return null;
        }
        // The string concatenation makes 42 come out as the quoted "42", not a JSON number.
        return new JsonPrimitive(""+src);
    }



    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        logger.debug("use Integer serialize");
        String data = json.getAsJsonPrimitive().getAsString();

        Double a = StringUtils.getNumber(data);
        if(a == null){
            return null;
        }else{
            // HALF_UP rounds ties away from zero: 2.5 gives 3, -2.5 gives -3, and 2.4 gives 2.
            // intValue keeps only the low 32 bits, so 3000000000 wraps to -1294967296.
            return new BigDecimal(a).setScale(0, RoundingMode.HALF_UP).intValue();
        }

    }

}
