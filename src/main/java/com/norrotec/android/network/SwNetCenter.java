/*
 * Builds OkHttp requests from SwNetRequest descriptions, sends them asynchronously and hands the
 * results to the request's callbacks and to a local broadcast. request picks a named client, and
 * getBuilder chooses the HTTP method, URL and body. The call is then recorded in a per-client
 * table under a fresh handle, with a name of the form ":tag:,:group:". The tag and group cancel
 * methods remove matching entries before cancelling the calls, and the callbacks check that the
 * entry still exists before delivering anything. Clients, tag tables and the handle counter are
 * static and shared by all callers.
 */
package com.norrotec.android.network;

import android.content.Context;

import com.norrotec.android.AndroidUtils;
import com.norrotec.android.SwApplication;
import com.norrotec.json.JsonData;
import com.norrotec.json.JsonMapper;
import com.norrotec.request.SwNetRequest;
import com.norrotec.request.SwNetRequestInstance;
import com.norrotec.request.TransObject;
import com.norrotec.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwNetCenter extends _SwNetCenter {
    private static SwNetCenter DEFAULT;
    public SwNetCenter(Context context) {
    }
    /**
     * Uses the context saved by SwApplication, so onCreate or setContext must have run first;
     * otherwise setContext receives null and fails on it.
     */
    public static SwNetCenter getInstance() {
        return getInstance(SwApplication.getContextObject());
    }
    /**
     * Each call passes the context to SwApplication.setContext, even when the singleton already
     * exists; the singleton itself is created only on the first call.
     */
    public static SwNetCenter getInstance(Context context) {
        SwApplication.setContext(context);
        if (DEFAULT == null) {
            DEFAULT = new SwNetCenter(context);
        }
        return DEFAULT;
    }

    private static Logger logger = LoggerFactory.getLogger(SwNetCenter.class);
    private static final JsonMapper mapper = JsonMapper.getInstance();

    /**
     * Source of call handles; request resets it to 0 when it nears Long.MAX_VALUE.
     */
    private static long CALLHANDLE = 0L;
    /**
     * For each client name, the calls still in flight, keyed by handle; a response is delivered
     * only while its entry is present.
     */
    private static Hashtable<String, Hashtable<Long, CallTag>> TAGS = new Hashtable<String, Hashtable<Long, CallTag>>();
    /**
     * One lazily created OkHttpClient per name, reused for every later request with that name.
     */
    private static HashMap<String, OkHttpClient> CLIENTS = new HashMap<String, OkHttpClient>();
    /**
     * Blank or null names map to "default", the same key that getTags and the cancel methods use.
     */
    public static OkHttpClient getClient(String name) {
        if (StringUtils.isBlank(name)) {
            name = "default";
        }
        if (!CLIENTS.containsKey(name)) {
            CLIENTS.put(name, new OkHttpClient());
        }
        return CLIENTS.get(name);
    }
    /**
     * Creates an empty table on first use and returns the stored table itself, so callers change
     * it in place.
     */
    public static Hashtable<Long, CallTag> getTags(String name) {
        if (StringUtils.isBlank(name)) {
            name = "default";
        }
        if (!TAGS.containsKey(name)) {
            TAGS.put(name, new Hashtable<Long, CallTag>());
        }
        return TAGS.get(name);
    }
    /**
     * Callers pass back the table getTags gave them, so this usually stores the same object again.
     */
    public static void updateTags(String name, Hashtable<Long, CallTag> rs) {
        if (StringUtils.isBlank(name)) {
            name = "default";
        }
        TAGS.put(name, rs);
    }

    /**
     * Streams the file's bytes from disk on each writeTo call, and reads the length from the file
     * when asked, so both reflect the file at that moment. Throws at once when file is null.
     */
    public static RequestBody createFileBody(final MediaType contentType, final File file) {
        if (file == null)
            throw new NullPointerException("content == null");

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    // Runs even if writing fails, so the file source opened on this call is
                    // closed.
                    Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * Chooses multipart when the request is flagged for it, and a url-encoded form otherwise.
     */
    private static RequestBody createRequestBody(final SwNetRequest swNetRequest) {
        if (swNetRequest.isMultRequest()) {
            return createMultipartBody(swNetRequest);
        } else {
            return createFormBody(swNetRequest);
        }
    }

    /**
     * Dates are sent as epoch milliseconds and other values as their String.valueOf text, so a
     * null value is sent as "null".
     */
    public static RequestBody createFormBody(final SwNetRequest swNetRequest) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) swNetRequest.getParams().entrySet()) {
            if (entry.getValue() instanceof Date) {
                builder.add(entry.getKey(), (((Date) entry.getValue()).getTime()) + "");
            } else {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }
    /**
     * Unlike the form body, null values are left out here; dates also become epoch milliseconds.
     */
    public static RequestBody createMultipartBody(final SwNetRequest swNetRequest) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) swNetRequest.getParams().entrySet()) {
            if (entry.getValue() != null) {
                if (entry.getValue() instanceof Date) {
                    builder.addFormDataPart(entry.getKey(), ((Date) entry.getValue()).getTime() + "");
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        for (Map.Entry<String, File> entry : (Set<Map.Entry<String, File>>) swNetRequest.getFiles().entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                RequestBody.create(MediaType.parse("file/*"), entry.getValue()));
        }
        return builder.build();
    }

    /**
     * Builds the query string from all parameters first, but only DELETE, HEAD and the default
     * case put it in the URL; methods with a body use the bare URL and send the parameters in the
     * body.
     */
    private static Request.Builder getBuilder(final SwNetRequest swNetRequest) {
        Request.Builder builder = null;
        Map<String, Object> paramsMap = swNetRequest.getParams();
        StringBuilder tempParams = new StringBuilder();
        String requestUrlWithParams;
        int pos = 0;
        for (String key : paramsMap.keySet()) {
            String value = "";
            try {
                // Null values are skipped here, so they leave neither a key nor a separator in the
                // query.
                if(paramsMap.get(key) == null) {
                    continue;
                }
                if (paramsMap.get(key) instanceof Date) {
                    value = URLEncoder.encode(String.valueOf(((Date) paramsMap.get(key)).getTime() + ""),
                        "utf-8");
                } else {
                    value = URLEncoder.encode(String.valueOf(paramsMap.get(key)), "utf-8");
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            // pos counts the pairs already appended, so "&" goes only between pairs and never
            // before the first.
            if (pos > 0) {
                tempParams.append("&");
            }
            tempParams.append(String.format("%s=%s", key, value));
            pos++;
        }
        String host = swNetRequest.getHost() == null ? "" : swNetRequest.getHost();
        String uri = swNetRequest.getUri() == null ? "" : swNetRequest.getUri();
        String requestUrl = String.format("%s%s", host, uri);
        String separator = requestUrl.contains("?")?"&":"?";
        requestUrlWithParams = String.format("%s" + separator + "%s", requestUrl, tempParams.toString());
        logger.info("requestUrlWithParams=" + requestUrlWithParams);
        // Codes 1 to 7 select POST, PUT, DELETE, HEAD, OPTIONS, TRACE and PATCH, and -1 uses the
        // request's own method name. Any other code builds a plain GET with the parameters in the
        // URL.
        switch (swNetRequest.getMethod()) {
            case 1:
                builder = new Request.Builder().post(createRequestBody(swNetRequest)).url(requestUrl);
            break;
            case 2:
                builder = new Request.Builder().put(createRequestBody(swNetRequest)).url(requestUrl);
            break;
            case 3:
                builder = new Request.Builder().delete().url(requestUrlWithParams);
            break;

            case 4:
                builder = new Request.Builder().head().url(requestUrlWithParams);
            break;

            case 5:
                builder = new Request.Builder()
                    .method("OPTIONS", createRequestBody(swNetRequest))
                    .url(requestUrl);
            break;

            case 6:
                builder = new Request.Builder()
                    .method("TRACE", createRequestBody(swNetRequest))
                    .url(requestUrl);
            break;

            case 7:
                builder = new Request.Builder()
                    .patch(createRequestBody(swNetRequest))
                    .url(requestUrl);
            break;
            case -1:
                // 自定义请求方法名
                builder = new Request.Builder()
                    .method(swNetRequest.getMethodName(), createRequestBody(swNetRequest))
                    .url(requestUrl);
            break;
            default:
                builder = new Request.Builder().url(requestUrlWithParams);
        }
        return builder;
    }

    /**
     * 根据单个tag取消请求
     *
     * @param tag
     */
    public static void cancleRequestByTag(String tag) {
        // Matches names containing ":tag:,", so tag "a" cancels ":a:,:g:" but not ":ab:,:g:".
        cancleAll(getCancleCall(":" + tag + ":" + ","));
    }

    /**
     * 按组按组取消请求
     *
     * @param tagGroup
     */
    public static void cancleRequestByTagGroup(String tagGroup) {
        // The pattern ",:group:" can only match the group half of a name, e.g. group "g" matches
        // ":a:,:g:" but not ":a:,:gg:".
        cancleAll(getCancleCall("," + ":" + tagGroup + ":"));
    }

    /**
     * Searches only the "default" table, using a plain substring test on each stored name. Each
     * matching entry is removed through the iterator before its call is cancelled, so callbacks
     * that arrive afterwards find no entry and return early.
     */
    private static ArrayList<Call> getCancleCall(String name) {
        ArrayList<Call> calls = new ArrayList<Call>();
        Hashtable<Long, CallTag> tables = getTags(null);
        Iterator<CallTag> iterator = tables.values().iterator();
        while (iterator.hasNext()) {
            CallTag callTag = iterator.next();
            if (callTag.getName().contains(name)) {
                calls.add(callTag.getCall());
                iterator.remove();
            }
        }
        updateTags(null, tables);
        return calls;
    }
    /**
     * Each cancel is wrapped on its own, so one failure is logged and the remaining calls are
     * still cancelled.
     */
    private static void cancleAll(ArrayList<Call> callList) {
        for (Call call : callList) {
            try {
                call.cancel();
            } catch (Exception e) {
                logger.error("\u53d6\u6d88\u8bf7\u6c42\u51fa\u9519", e);
            }
        }
    }

    /**
     * 取消所有网络请求
     */
    public static void cancleRequestAll() {
        // Cancels through the dispatcher of the "default" client only and leaves the tag table
        // untouched, so the calls it cancels still find their entries when their callbacks run.
        getClient(null).dispatcher().cancelAll();
    }

    /**
     * 发起网络请求
     *
     * @param swNetRequestInstance
     * @param <T>
     *            传值参数
     */
    public static <T> void request(SwNetRequestInstance<T> swNetRequestInstance) {
        final SwNetRequest<T> swNetRequest = swNetRequestInstance.getRequestBuilder();
        // The request's client name selects both the OkHttpClient and the tag table used below.
        OkHttpClient client = getClient(swNetRequest.getClient());
        Request.Builder builder = getBuilder(swNetRequest);
        for (Map.Entry<String, String> entry : swNetRequest.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        final Request request = builder.build();
        Call call = client.newCall(request);
        // Wraps back to 0 with a margin of 50 below Long.MAX_VALUE, so the increment below cannot
        // overflow.
        if (CALLHANDLE > (Long.MAX_VALUE - 50)) {
            // 防止溢出
            CALLHANDLE = 0L;
        }
        final long callHandleId = (CALLHANDLE++);

        // 记录请求，以便需要的时候取消
        Hashtable<Long, CallTag> tags = getTags(swNetRequest.getClient());
        // The name is ":tag:,:group:", e.g. tag "login" and group "user" give ":login:,:user:",
        // which is the shape the cancel patterns search for. The entry must be stored before
        // enqueue, because the callbacks treat a missing entry as a cancellation.
        tags.put(callHandleId, new CallTag(callHandleId,
            ":" + swNetRequest.getTag() + ":" + "," + ":" + swNetRequest.getTagGroup() + ":", call));
        updateTags(swNetRequest.getClient(), tags);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A missing entry means a cancel method removed the call, so nothing is reported.
                if (!getTags(swNetRequest.getClient()).containsKey(callHandleId)) {
                    logger.warn(callHandleId + " \u5df2\u7ecf\u88ab\u53d6\u6d88");
                    return;
                }
                String errStr = mapper.toJson(e);
                // The exception is serialized to JSON, and only text that holds both
                // "detailMessage" and "Canceled" is treated as a cancellation; anything else is
                // reported as NO_RESPONSE.
                if (!errStr.contains("detailMessage") || !errStr.contains("Canceled")) {
                    final JsonData jsonData = new JsonData();
                    jsonData.setResult(false);
                    jsonData.setException(e);
                    jsonData.setErrorCode(SwNetRequest.ERRORCODE.NO_RESPONSE.getCode());
                    // On failure the broadcast goes out first, then error, errorSync, complete and
                    // completeSync run in that order. Each has its own try, so one throwing
                    // callback does not stop the others.
                    AndroidUtils.sendLocalMsg(swNetRequest.getTag(), swNetRequest.getTagGroup(), jsonData, null);
                    try {
                        if (swNetRequest.getError() != null) {
                            swNetRequest.getError().callback(swNetRequest.getTag(), jsonData, null, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (swNetRequest.getErrorSync() != null) {
                            // The Sync variants are posted to the UI thread through the activity
                            // from AndroidUtils, while the plain variants run on OkHttp's callback
                            // thread.
                            AndroidUtils.getApplicationActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swNetRequest.getErrorSync().callback(swNetRequest.getTag(), jsonData, null, null);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (swNetRequest.getComplete() != null) {
                            swNetRequest.getComplete().callback(swNetRequest.getTag(), null, jsonData, null, null, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (swNetRequest.getCompleteSync() != null) {
                            AndroidUtils.getApplicationActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swNetRequest.getCompleteSync().callback(swNetRequest.getTag(), null, jsonData, null, null, null);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // 移除 call 线程
                    Hashtable<Long, CallTag> tags = getTags(swNetRequest.getClient());
                    // Once the entry is removed, later cancels no longer find the call.
                    tags.remove(callHandleId);
                    updateTags(swNetRequest.getClient(), tags);
                } else {
                    // A cancelled call gets no callbacks; only its entry is removed.
                    getTags(swNetRequest.getClient()).remove(callHandleId);
                }
            }

            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read before the cancellation check, so it is consumed even when the
                // result is then dropped.
                final String XHR = response.body().string();
                if (!getTags(swNetRequest.getClient()).containsKey(callHandleId)) {
                    logger.warn(callHandleId + " \u5df2\u7ecf\u88ab\u53d6\u6d88");
                    return;
                }
                JsonData jsonData;
                // The status maps to a result: 200 to 399 follow the data type, 400 to 499 give
                // NOT_FOUND, and 500 to 505 give SERVER_ERROR. Anything else, e.g. 507 or 101,
                // gives VALIDATE, and only the first range can produce a successful result.
                if (response.code() >= 200 && response.code() < 400) {
                    if ("JSONDATA".equals(swNetRequest.getDataType())) {
                        // "JSONDATA" treats the body as a JsonData envelope. It then converts the
                        // data field to the request's class by serializing it back to JSON and
                        // parsing it again.
                        jsonData = (JsonData) mapper.fromJson(XHR, JsonData.class);
                        // An unparseable body becomes a failed result carrying NOT_JSON, with the
                        // raw body as its message.
                        if (jsonData == null) {
                            jsonData = new JsonData();
                            jsonData.setResult(false);
                            jsonData.setErrorCode(SwNetRequest.ERRORCODE.NOT_JSON.getCode());
                            jsonData.setMessage(XHR);
                        }
                        jsonData.setData(mapper.fromJson(mapper.toJson(jsonData.getData()),
                            swNetRequest.gettClass()));
                    } else if ("JSON".equals(swNetRequest.getDataType())) {
                        // "JSON" parses the whole body as the request's class; if that gives null,
                        // the result is replaced by a failed NOT_JSON one with no message.
                        jsonData = new JsonData();
                        jsonData.setResult(true);
                        jsonData.setData(mapper.fromJson(XHR, swNetRequest.gettClass()));
                        if (jsonData.getData() == null) {
                            jsonData = new JsonData();
                            jsonData.setResult(false);
                            jsonData.setErrorCode(SwNetRequest.ERRORCODE.NOT_JSON.getCode());
                        }
                    } else {
                        // Any other data type passes the raw body through as both data and
                        // message.
                        jsonData = new JsonData();
                        jsonData.setResult(true);
                        jsonData.setData(XHR);
                        jsonData.setMessage(XHR);
                    }
                } else if (response.code() >= 400 && response.code() < 500) {
                    jsonData = new JsonData();
                    jsonData.setResult(false);
                    jsonData.setErrorCode(SwNetRequest.ERRORCODE.NOT_FOUND.getCode());
                    jsonData.setMessage(XHR);
                } else if (response.code() >= 500 && response.code() <= 505) {
                    jsonData = new JsonData();
                    jsonData.setResult(false);
                    jsonData.setErrorCode(SwNetRequest.ERRORCODE.SERVER_ERROR.getCode());
                    jsonData.setMessage(XHR);
                } else {
                    jsonData = new JsonData();
                    jsonData.setResult(false);
                    jsonData.setErrorCode(SwNetRequest.ERRORCODE.VALIDATE.getCode());
                    jsonData.setMessage(XHR);
                }
                // Checked again after parsing and between the later stages, so a cancel made
                // during parsing or during earlier callbacks stops the remaining ones.
                if (!getTags(swNetRequest.getClient()).containsKey(callHandleId)) {
                    logger.warn(callHandleId + " \u5df2\u7ecf\u88ab\u53d6\u6d88");
                    return;
                }
                // One TransObject is shared by success, complete and the broadcast for this
                // response.
                final TransObject transObject = SwNetRequest.createTransObject();
                if (jsonData.isResult()) {
                    // success and successSync share one try, so if success throws, successSync is
                    // not scheduled.
                    try {
                        if (swNetRequest.getSuccess() != null) {
                            swNetRequest.getSuccess().callback(swNetRequest.getTag(), (T) jsonData
                                .getData(), jsonData, XHR, null, transObject);
                        }
                        if (swNetRequest.getSuccessSync() != null) {
                            final JsonData data = jsonData;
                            AndroidUtils.getApplicationActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swNetRequest.getSuccessSync().callback(swNetRequest.getTag(), (T) data
                                        .getData(), data, XHR, null, transObject);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // The same holds here: an exception from error skips errorSync.
                    try {
                        if (swNetRequest.getError() != null) {
                            swNetRequest.getError().callback(swNetRequest.getTag(), jsonData, XHR, null);
                        }
                        if (swNetRequest.getErrorSync() != null) {
                            final JsonData data = jsonData;
                            AndroidUtils.getApplicationActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swNetRequest.getErrorSync().callback(swNetRequest.getTag(), data, XHR, null);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (!getTags(swNetRequest.getClient()).containsKey(callHandleId)) {
                    logger.warn(callHandleId + " \u5df2\u7ecf\u88ab\u53d6\u6d88");
                    return;
                }
                try {
                    if (swNetRequest.getComplete() != null) {
                        // complete runs for both successful and failed results and receives the
                        // data cast to T either way.
                        swNetRequest.getComplete().callback(swNetRequest.getTag(), (T) jsonData.getData(), jsonData,
                            XHR, null, transObject);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (swNetRequest.getCompleteSync() != null) {
                        final JsonData data = jsonData;
                        AndroidUtils.getApplicationActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swNetRequest.getCompleteSync().callback(swNetRequest.getTag(), (T) data.getData(), data, XHR, null, transObject);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!getTags(swNetRequest.getClient()).containsKey(callHandleId)) {
                    logger.warn(callHandleId + " \u5df2\u7ecf\u88ab\u53d6\u6d88");
                    return;
                }
                // Unlike the failure path, the broadcast is sent last here, after every callback
                // has run or been scheduled.
                AndroidUtils.sendLocalMsg(swNetRequest.getTag(), swNetRequest.getTagGroup(), jsonData, transObject);

                // 移除 call 线程
                Hashtable<Long, CallTag> tags = getTags(swNetRequest.getClient());
                tags.remove(callHandleId);
                updateTags(swNetRequest.getClient(), tags);
            }
        });
    }
}
