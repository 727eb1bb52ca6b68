/*
 * Contract for converting objects to and from JSON text.
 */
package com.norrotec.json;

public  interface JsonMapperInterface {
    <T> T fromJson(String jsonString, Class<?> clazz);
    String toJson(Object object);
    <T> T fromObject(Object obj, Class<T> clazz);
}
