/*
 * Builds the result envelope that request callbacks receive: a success flag, a message, a payload,
 * an optional exception and an error code. Static factories set the flag and the fields they are
 * given and leave the rest at their defaults. So errorCode stays 0 unless it is given, and 0
 * equals the VALIDATE code.
 */
package com.norrotec.json;

import com.norrotec.request.SwNetRequest;
import com.norrotec.utils.StringUtils;

public class JsonData {

    /**
     * The error codes are read from the request enum, so both classes share one set of values; for
     * example, NEED_LOGIN gives -200 and NOT_FOUND gives -2.
     */
    public static final int ERROR_CODE_VALIDATE = SwNetRequest.ERRORCODE.VALIDATE.getCode();
    public static final int ERROR_CODE_NEED_LOGIN = SwNetRequest.ERRORCODE.NEED_LOGIN.getCode();
    public static final int ERROR_PAGE_NOT_FOUND = SwNetRequest.ERRORCODE.NOT_FOUND.getCode();

    private boolean result;
    private String message;
    private Object data;
    private Exception exception;
    private int errorCode ;
    /**
     * Alias of ERROR_CODE_NEED_LOGIN, so it also holds -200.
     */
    public static final int ERROR_USER_NOT_INIT = ERROR_CODE_NEED_LOGIN;

    public static JsonData createSuccessData(Object data) {
        JsonData json = new JsonData();
        json.setResult(true);
        json.setData(data);
        return json;
    }

    public static JsonData createFailureData(int errorCode ,String message) {
        JsonData json = new JsonData();
        json.setResult(false);
        json.setMessage(message);
        json.setErrorCode(errorCode);
        return json;
    }

    public static JsonData createFailureData(int errorCode ,String message, Object data) {
        JsonData json = new JsonData();
        json.setResult(false);
        json.setMessage(message);
        json.setData(data);
        json.setErrorCode(errorCode);
        return json;
    }

    /**
     * The payload becomes a two-element Object array, with data at index 0 and extra at index 1,
     * so readers must cast getData() to Object[].
     */
    public static JsonData createFailureData(int errorCode ,String message, Object data, Object extra) {
        JsonData json = new JsonData();
        json.setResult(false);
        json.setMessage(message);
        Object dataList[] = {data , extra };
        json.setData(dataList);
        json.setErrorCode(errorCode);
        return json;
    }

    /**
     * No error code is set here, so getErrorCode() returns 0, the same value as
     * ERROR_CODE_VALIDATE.
     */
    public static JsonData createFailureData(String message) {
        JsonData json = new JsonData();
        json.setResult(false);
        json.setMessage(message);
        return json;
    }

    public static JsonData createFailureData(String message, Object data) {
        JsonData json = new JsonData();
        json.setResult(false);
        json.setMessage(message);
        json.setData(data);
        return json;
    }

    /**
     * A message that StringUtils.isEmpty accepts means success with null data. Any other message
     * becomes a failure whose message is that text.
     */
    public static JsonData createResult(String message) {
        if (StringUtils.isEmpty(message)) return createSuccessData(null);
        else return createFailureData(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

}
