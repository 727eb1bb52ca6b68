/*
 * Gson adapter that writes a Date as its epoch milliseconds. Reading tries, in order, numeric
 * milliseconds, the pattern yyyy-MM-dd HH:mm:ss, the pattern yyyy-MM-dd, and finally
 * StringUtils.getNumber, giving null when every step fails.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Date类型序列化和反序列化
 */
public class DateConverter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static Logger logger = LoggerFactory.getLogger(DateConverter.class);

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        logger.debug("date serialize src=" + src);
        if (src == null) {
            return null;
        }
        return new JsonPrimitive(src.getTime());
    }


    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Date rs = null;
        try {

            String date = json.getAsJsonPrimitive().getAsString();
            logger.debug("date deserialize src=" + date);

            if (StringUtils.isNumeric(date)) {

                // longValue drops the fraction, so 1500.9 gives 1500 ms after the epoch.
                rs = new Date(Double.valueOf(date).longValue());
            } else {
                // A new formatter on each call keeps no parse state between calls; parsing uses
                // the default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                try {

                    // parse reads from the start of the text, so a date-only value fails here and
                    // falls through to yyyy-MM-dd.
                    rs = formatter.parse(date);
                } catch (ParseException e) {

                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {

                        rs = formatter.parse(date);
                    } catch (ParseException e1) {

                        try {

                            Double d = StringUtils.getNumber(date);
                            // A null from getNumber makes longValue throw, which the catch turns
                            // into null.
                            rs = new Date(d.longValue());
                        } catch (Exception e2) {

                            rs = null;
                        }
                    }


                }
            }
        } catch (Exception e) {
            rs = null;
        }
        return rs;
    }

}
