package com.norrotec.request;

/**
 * Carries one caller's object alongside a request's result.
 */
public class TransObject {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
