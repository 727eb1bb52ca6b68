package com.midato.client.core.tool;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST of form fields to the app server. The fields are "token" (the saved token) and whatever
 * params(map) adds; a field whose value is null is not sent.
 *
 * The reply body must be a JSON object (HTTP 2xx). Exactly one of these follows, then complete():
 * - {"result":true, "data":{…}} → success(data); a missing, null or non-object data gives {}.
 * - {"result":false, "errorCode":-200, "message":m} → error(RequestErrInfo(needLogin, m)).
 * - {"result":false, "message":m} with any other errorCode → error(RequestErrInfo(err, m)), so
 *   BaseRequest toasts the server's message.
 * - a body without "result" → success(body) (outside hosts: update check, weather).
 * - no connection → error(RequestErrInfo(noweb)); socket timeout → error(RequestErrInfo(timeout));
 *   any other failure (HTTP error status, a body that is not a JSON object) →
 *   error(RequestErrInfo(syserror)).
 * error(JSONObject) and noWeb() are never called. After every failure errorFinal() follows
 * complete(). A request is sent once: no retry, no cache.
 */
public class SwRequest extends Request<JSONObject> {

    public static BaseClass application;

    private static final int TIMEOUT_MS = 20000;

    private final SwRequestListen listen;

    public SwRequest(String url, SwRequestListen listen) {
        this(BaseConfig.url, url, listen);
    }

    /**
     * host "" means url is already absolute.
     */
    public SwRequest(String host, String url, SwRequestListen listen) {
        super(Method.POST, host + url, null);
        this.listen = listen;
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        setShouldCache(false);
    }

    /**
     * Overridden by callers to add their fields; "token" is already in the map.
     */
    protected void params(Map<String, String> map) {
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", application.getToken());
        params(map);
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }
        return map;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(body), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject body) {
        if (!body.has("result")) {
            listen.success(body);
            listen.complete();
        } else if (body.optBoolean("result")) {
            JSONObject data = body.optJSONObject("data");
            listen.success(data == null ? new JSONObject() : data);
            listen.complete();
        } else {
            String message = body.optString("message", "");
            RequestErrInfo.ErrType type = body.optInt("errorCode") == -200
                    ? RequestErrInfo.ErrType.needLogin : RequestErrInfo.ErrType.err;
            fail(new RequestErrInfo(type, message));
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof NoConnectionError) {
            fail(new RequestErrInfo(RequestErrInfo.ErrType.noweb, "连接中断"));
        } else if (error instanceof TimeoutError) {
            fail(new RequestErrInfo(RequestErrInfo.ErrType.timeout, "连接超时"));
        } else if (error.networkResponse != null) {
            fail(new RequestErrInfo(RequestErrInfo.ErrType.syserror, "系统错误(" + error.networkResponse.statusCode + ")"));
        } else {
            fail(new RequestErrInfo(RequestErrInfo.ErrType.syserror, "系统错误"));
        }
    }

    private void fail(RequestErrInfo info) {
        listen.error(info);
        listen.complete();
        listen.errorFinal();
    }
}
