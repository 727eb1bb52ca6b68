/*
 * Fluent builder that collects what describes one HTTP call: host, URI, method, headers,
 * parameters, files, tags, and success, error and complete callbacks in plain and Sync variants.
 * Setters mutate this object and return it so calls can chain. A call to json, jsonData or string
 * ends the chain: it records the expected response format and wraps this same builder in a
 * SwNetRequestInstance. Getters expose the live maps and the callbacks, and ERRORCODE defines the
 * numeric codes that JsonData reuses.
 */
package com.norrotec.request;

import com.norrotec.json.JsonData;

import java.io.File;
import java.util.HashMap;

public class SwNetRequest<P> implements Cloneable {


    private int method = Method.GET;
    private String methodName;
    private String dataType;
    private String host;
    private String uri;
    private Integer messageTag = null;
    /**
     * The first non-null file turns this on, and nothing turns it back off, since no method
     * removes files.
     */
    private boolean multRequest = false;
    private String client;
    private String tagGroup;

    private HashMap<String, Object> params = new HashMap<>();
    private HashMap<String, File> files = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();

    private Integer messageHandle;
    private String tag;

    private SuccessCallback<P> success;
    private SuccessCallback<P> successSync;

    private ErrorCallback error;
    private ErrorCallback errorSync;

    private CompleteCallback<P> complete;
    private CompleteCallback<P> completeSync;

    /**
     * Each call returns a new, separate TransObject.
     */
    public static TransObject createTransObject() {
        TransObject transObject = new TransObject();
        return transObject;
    }

    public Class<P> gettClass() {
        return tClass;
    }

    /**
     * Response class, set only by json and jsonData. A call to string leaves whatever an earlier
     * call stored.
     */
    Class<P> tClass;

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
        /**
         * Marks a custom verb whose name is held in methodName.
         */
        int OTHER = -1;
    }


    /**
     * Success and complete callbacks get the typed result, the JsonData envelope and a
     * TransObject. Error callbacks get only the envelope.
     */
    public interface SuccessCallback<T> {
        void callback(String host, T result, JsonData json, String uri, Object extra, TransObject transObject);
    }

    public interface ErrorCallback {
        void callback(String host, JsonData json, String uri, Object extra);
    }

    public interface CompleteCallback<T> {
        void callback(String host, T result, JsonData json, String uri, Object extra, TransObject transObject);
    }


    public SwNetRequest host(String host) {
        this.host = host;
        return this;
    }

    public SwNetRequest uri(String uri) {
        this.uri = uri;
        return this;
    }

    /**
     * The value is autoboxed into the Integer field, which stays null until this method is called.
     */
    public SwNetRequest messageTag(int messageTag) {
        this.messageTag = messageTag;
        return this;
    }

    /**
     * A null file is ignored and leaves multRequest unchanged. A repeated name replaces the
     * earlier file.
     */
    public SwNetRequest addFile(String name, File file) {
        if (file != null) {
            multRequest = true;
            files.put(name, file);
        }
        return this;
    }

    public SwNetRequest header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public SwNetRequest client(String client) {
        this.client = client;
        return this;
    }

    public SwNetRequest success(SuccessCallback<P> success) {
        this.success = success;
        return this;
    }

    public SwNetRequest successSync(SuccessCallback<P> successSync) {
        this.successSync = successSync;
        return this;
    }

    public SwNetRequest error(ErrorCallback error) {
        this.error = error;
        return this;
    }

    public SwNetRequest errorSync(ErrorCallback errorSync) {
        this.errorSync = errorSync;
        return this;
    }

    public SwNetRequest complete(CompleteCallback<P> complete) {
        this.complete = complete;
        return this;
    }

    public SwNetRequest completeSync(CompleteCallback<P> completeSync) {
        this.completeSync = completeSync;
        return this;
    }

    public SwNetRequest removeHeader(String name) {
        headers.remove(name);
        return this;
    }

    public SwNetRequest tagGroup(String tagGroup) {
        this.tagGroup = tagGroup;
        return this;
    }

    public SwNetRequest tag(String tag) {
        this.tag = tag;
        return this;
    }

    public SwNetRequest messageHandle(Integer messageHandle) {
        this.messageHandle = messageHandle;
        return this;
    }

    /**
     * Merges into the existing map rather than replacing it, so later keys overwrite earlier ones.
     * A null map throws NullPointerException from putAll.
     */
    public SwNetRequest params(HashMap<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * File values are rerouted to addFile and never appear in params. A null value is not a File,
     * so it is stored as a null param.
     */
    public SwNetRequest addParam(String name, Object value) {
        if (value instanceof File) {
            return addFile(name, (File) value);
        } else
            params.put(name, value);
        return this;
    }

    public SwNetRequest get() {
        this.method = Method.GET;
        return this;
    }

    public SwNetRequest post() {
        this.method = Method.POST;
        return this;
    }

    public SwNetRequest head() {
        this.method = Method.HEAD;
        return this;
    }

    public SwNetRequest delete() {
        this.method = Method.DELETE;
        return this;
    }

    public SwNetRequest put() {
        this.method = Method.PUT;
        return this;
    }

    /**
     * The other method setters do not clear methodName, so it keeps the last name given here.
     */
    public SwNetRequest method(String method) {
        this.method = Method.OTHER;
        this.methodName = method;
        return this;
    }

    public SwNetRequest patch() {
        this.method = Method.PATCH;
        return this;
    }

    public SwNetRequest method(int method) {
        this.method = method;
        return this;
    }


    /**
     * Returns a wrapper around this same builder, not a copy, so later changes to the builder are
     * visible through the wrapper.
     */
    public SwNetRequestInstance<P> json(Class<P> pClass) {
        tClass = pClass;
        dataType = "JSON";
        return new SwNetRequestInstance<P>(this);
    }

    public SwNetRequestInstance<P> jsonData(Class<P> pClass) {
        tClass = pClass;
        dataType = "JSONDATA";
        return new SwNetRequestInstance<P>(this);
    }

    public SwNetRequestInstance<P> string() {
        dataType = "STRING";
        return new SwNetRequestInstance<P>(this);
    }

    /**
     * super.clone copies fields shallowly. The three maps are then rebuilt, so adding params,
     * files or headers to the copy leaves the original unchanged. Callbacks, tClass, the File
     * objects and the param values stay shared.
     */
    @Override
    public SwNetRequest<P> clone() throws CloneNotSupportedException {
        SwNetRequest<P> copy = (SwNetRequest<P>) super.clone();
        copy.params = new HashMap<>(params);
        copy.files = new HashMap<>(files);
        copy.headers = new HashMap<>(headers);
        return copy;
    }

    public String getHost() {
        return host;
    }

    public String getUri() {
        return uri;
    }

    public int getMethod() {
        return method;
    }

    public String getDataType() {
        return dataType;
    }

    public Integer getMessageTag() {
        return messageTag;
    }

    /**
     * Returns the live map, so a caller's changes alter this request.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    public HashMap<String, File> getFiles() {
        return files;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getClient() {
        return client;
    }

    public boolean isMultRequest() {
        return multRequest;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getTagGroup() {
        return tagGroup;
    }

    public Integer getMessageHandle() {
        return messageHandle;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The Sync and plain callbacks are stored in separate fields and returned by separate getters.
     */
    public SuccessCallback<P> getSuccessSync() {
        return successSync;
    }

    public SuccessCallback<P> getSuccess() {
        return success;
    }

    public ErrorCallback getErrorSync() {
        return errorSync;
    }

    public ErrorCallback getError() {
        return error;
    }

    public CompleteCallback<P> getCompleteSync() {
        return completeSync;
    }

    public CompleteCallback<P> getComplete() {
        return complete;
    }

    /**
     * Pairs each numeric error code with a display label. VALIDATE's 0 is also the default
     * errorCode of a JsonData.
     */
    public enum ERRORCODE {
        VALIDATE(0, "未知错误"),
        NEED_LOGIN(-200, "需要登陆"),
        NOT_FOUND(-2, "未找到服务"),
        NO_RESPONSE(-3, "没有响应"),
        SERVER_ERROR(-4, "服务器错误"),
        NOT_JSON(-5, "Json格式不符"),
        ;

        private int code;
        private String codeName;

        ERRORCODE(int code, String codeName) {
            this.code = code;
            this.codeName = codeName;
        }

        public int getCode() {
            return code;
        }

        public String getCodeName() {
            return codeName;
        }

        /**
         * Scans the codes in order and returns null for an unknown code; for example,
         * fromCode(-200) gives NEED_LOGIN and fromCode(1) gives null.
         */
        public static ERRORCODE fromCode(int code) {
            for (ERRORCODE errorcode : ERRORCODE.values()) {
                if (errorcode.getCode() == code) return errorcode;
            }
            return null;
        }

    }

}
