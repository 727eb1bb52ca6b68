/*
 * Converts between JSON text and Java objects with one Gson instance built in the constructor. The
 * constructor registers converters for boxed and primitive numbers, booleans, dates and
 * BigDecimal, plus a custom reader for HashMap<String, Object>. fromObject goes through toJson and
 * then fromJson, so the same converters act on both legs. Failures while reading are printed and
 * yield null rather than an exception.
 */
package com.norrotec.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.reflect.TypeToken;
import com.norrotec.utils.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JsonMapper  implements JsonMapperInterface {

    /**
     * The shared instance is created eagerly when the class loads, and getInstance returns it.
     */
    private static JsonMapper DEFAULT = new JsonMapper();
    private Gson mapper;

    public JsonMapper() {
        GsonBuilder gb = new GsonBuilder();
        gb.setLongSerializationPolicy(LongSerializationPolicy.DEFAULT);
        // Boxed and primitive types are registered separately because Gson matches adapters by
        // exact type. Without the int.class entry, int fields would bypass the converter.
        gb.registerTypeAdapter(Integer.class, new IntegerConverter());
        gb.registerTypeAdapter(int.class, new IntegerConverter());
        gb.registerTypeAdapter(Long.class, new LongConverter());
        gb.registerTypeAdapter(long.class, new LongConverter());
        gb.registerTypeAdapter(Date.class, new DateConverter());
        gb.registerTypeAdapter(BigDecimal.class, new BigDecimalConverter());
        gb.registerTypeAdapter(Double.class, new DoubleConverter());
        gb.registerTypeAdapter(double.class, new DoubleConverter());
        gb.registerTypeAdapter(Boolean.class, new BooleanConverter());
        gb.registerTypeAdapter(boolean.class, new BooleanConverter());
        // Flattens a JSON object one level. Numeric primitives become Long or Double according to
        // the StringUtils checks. Other primitives become strings via getAsString, so true becomes
        // "true". Nested objects, arrays and JSON null stay as Gson JsonElement values. An input
        // that is not an object throws from getAsJsonObject.
        gb.registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {}.getType(), new JsonDeserializer<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                HashMap<String, Object> treeMap = new HashMap<>();
                JsonObject jsonObject = json.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    Object ot= entry.getValue();
                    if (ot instanceof JsonPrimitive){
                        if (((JsonPrimitive) ot).isNumber()){
                            String value = ((JsonPrimitive) ot).getAsString();
                            if (StringUtils.isNumeric(value)) {
                                if (StringUtils.isLong(value)) {
                                    treeMap.put(entry.getKey(), Long.valueOf(value));
                                } else {
                                    treeMap.put(entry.getKey(), Double.parseDouble(value));
                                }
                            }else {
                                treeMap.put(entry.getKey(), value);
                            }
                        }else {
                            treeMap.put(entry.getKey(), ((JsonPrimitive) ot).getAsString());
                        }
                    }else {
                        treeMap.put(entry.getKey(), ot);
                    }
                }
                return treeMap;
            }
        });

        mapper = gb.create();
    }

    public static JsonMapper getInstance() {
        if (DEFAULT == null) {
            DEFAULT = new JsonMapper();
        }
        return DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String jsonString, Class<?> clazz) {
        Object o = null;
        try {
            if (!StringUtils.isEmpty(jsonString)) {
                // The target type comes from the class's generic superclass. A plain class yields
                // a Class (usually Object), so it is read as clazz itself. An anonymous subclass
                // of a parameterized type, such as new ArrayList<Foo>(){}, is read as
                // ArrayList<Foo>. Interfaces, primitives and Object yield null, so nothing is
                // parsed and null is returned.
                Type type = clazz.getGenericSuperclass();
                if (type instanceof Class) {
                    o = mapper.fromJson(jsonString, clazz);
                } else if (type != null) {
                    o = mapper.fromJson(jsonString, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T) o;
    }

    public String toJson(Object object) {
        return mapper.toJson(object);
    }

    @SuppressWarnings("unchecked")
    public <T> T fromObject(Object obj, Class<T> clazz) {
        Object o = null;
        try {
            o = fromJson(toJson(obj), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) o;
    }



}
