package com.norrotec.json;

/**
 * The abstract methods are package-private, so subclasses must live in com.norrotec.json.
 */
public abstract class JsonMapperSuper<T extends JsonMapperInterface> {

    private static JsonMapperSuper object = null;

    abstract T newInstance();
    abstract T getDEFAULT();

    /**
     * Always returns null.
     */
    public <P> P fromJson(){
        return null;
    }



}
