/*
 * Wraps the app's request queue with static entry points that take a URL, a parameter map or
 * multipart entity, and a RequestListen. Each one builds an SwRequest or SwMultiPartRequest and
 * adds it to the queue held by the application object, which is cast to BaseClass and cached in a
 * static field. The indexed Request overloads also use a counter and a static currentRequest
 * record kept on BaseClass. They bump the counter, queue the request, then store a RequestInfo of
 * index, url and flattened params; their success callback rebuilds that record and checks it
 * before calling the listener. Except for the multipart upload, failures are logged through
 * LogUtil and then handled by type: needLogin clears the session and opens LoginActivity, noweb
 * shows a toast and calls listener.noWeb, timeout only shows a toast, and the remaining types go
 * to listener.error with a toast.
 */
package com.midato.client.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.midato.client.activity.login.LoginActivity;
import com.midato.client.core.tool.MultipartEntity;
import com.midato.client.core.tool.SwMultiPartRequest;
import com.midato.client.core.tool.SwRequest;
import com.midato.client.core.ui.DialogLoading;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.utils.LogInfo;
import com.midato.client.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Static entry points that queue requests and route their callbacks to a RequestListen. The
 * indexed Request overloads drop any success that a later indexed request has made stale. The
 * AllRequest, touRequest, multipart and Context variants deliver every success.
 */
public class BaseRequest {
    /**
     * The application object cast to BaseClass, taken from whichever entry point runs first and
     * then kept. It supplies the request queue, the request counter, the stored user and the token
     * setters, and every later call reuses it, whatever activity or context that call is given.
     */
    private static BaseClass baseClass = null;
    private static DialogLoading loadingDialog ;

    /**
     * Indexed request on the default host. It takes its index by bumping BaseClass's counter,
     * queues the request, then records index, url and params as currentRequest; success rebuilds
     * the same record and delivers only when both stale checks pass.
     */
    public static void Request(final Activity activity, final String url, final RequestListen listener, final Map<String, String> param) {
        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplication();
        }
        // Worked example: with the counter at 4, this call takes index 5 and leaves the counter at
        // 5. If another indexed call takes 6 before this reply arrives, success here sees 5 < 6
        // and drops the data.
        final long index = baseClass.getRequestIndex() + 1;
        baseClass.setRequestIndex(baseClass.getRequestIndex()+1);
        // Adapter from SwRequest's callbacks to the caller's listener. It captures index, url and
        // param, so success can rebuild this call's record and tell whether the reply is stale.
        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                // Only deliver the result if this is still the latest request
                if(index >= baseClass.getRequestIndex()) {
                    // Built exactly like the record stored after queueing below: same index, same
                    // url and the same key+value concatenation. That lets Compare see a matching
                    // RequestInfo unless another indexed call has replaced currentRequest since.
                    RequestInfo requestInfo = new RequestInfo();
                    requestInfo.setIndex(index);

                    // Flattens param by appending each key and then its value, with no separator,
                    // in the map's own iteration order. For example {page=2} gives page2, and a
                    // null param gives an empty string.
                    StringBuilder strb = new StringBuilder();
                    if (param != null) {
                        for (String key : param.keySet()) {
                            strb.append(key+param.get(key));
                        }
                    }

                    requestInfo.setPara(strb.toString());
                    requestInfo.setUrl(url);

                    // currentRequest is a static field of BaseClass that every indexed call
                    // overwrites. Compare is applied to this rebuilt record, and the listener gets
                    // the data with its index only when Compare returns true.
                    if (BaseClass.currentRequest.Compare(requestInfo)) {
                        listener.success(index,data);
                    }
                }
            }

            @Override
            public void error(JSONObject data) {
                // Error replies that carry a JSON body reach the listener as that body's text,
                // with no logging and no toast.
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info) {
                // Logs the failure message plus a label for the error type, followed by the url. A
                // type outside these five cases is not logged, but it still reaches the branch
                // below.
                switch (info.getErrType()){
                    case needLogin:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 需要登录 \n "+url));
                        break;
                    case err:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 错误 \n "+url));
                        break;
                    case timeout:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接超时 \n "+url));
                        break;
                    case syserror:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 系统错误 \n "+url));
                        break;
                    case noweb:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接中断 \n "+url));
                        break;
                }

                // needLogin sets both the saved user and the token to empty strings and opens the
                // login screen from this activity. In this branch the listener gets no error call.
                if(info.getErrType()== RequestErrInfo.ErrType.needLogin){
                    baseClass.saveUser("");
                    baseClass.setToken("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else if(info.getErrType()== RequestErrInfo.ErrType.noweb){
                    // No network: a long toast, then listener.noWeb(). This is the only path by
                    // which noWeb reaches the caller, because the noWeb override below is empty.
                    Toast.makeText(activity,"当前没有网络正在尝试重连！",Toast.LENGTH_LONG).show();
                    listener.noWeb();
                }else if(info.getErrType()== RequestErrInfo.ErrType.timeout){
                    // A timeout only shows a toast; the listener gets neither an error call nor a
                    // noWeb call for it.
                    Toast.makeText(activity,"连接超时！",Toast.LENGTH_LONG).show();
                }else{
                    // Every other type, including err and syserror, goes to the listener first and
                    // is then shown as a short toast of its message.
                    listener.error(info);
                    Toast.makeText(activity,""+info.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            // Left empty. The no-network case is handled inside error(RequestErrInfo), so a
            // separate noWeb callback from SwRequest does not reach the listener.
            @Override
            public void noWeb() {
            }

            // complete and errorFinal are forwarded unchanged, whatever the outcome of the stale
            // check or the error branch.
            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };

        // Anonymous SwRequest whose params hook copies the caller's entries into the outgoing map.
        // A caller key equal to one already in the map replaces that entry, and a null param adds
        // nothing.
        SwRequest req = new SwRequest(url, listen) {
            @Override
            protected void params(Map<String, String> map) {
                if (param != null) {
                    for (String key : param.keySet()) {
                        map.put(key, param.get(key));
                    }
                }
            }
        };

        // The request is queued before currentRequest is set. The record stored here must be built
        // the same way as the one in success, otherwise Compare would have a mismatched record to
        // judge.
        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);

            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setIndex(index);

            StringBuilder strb = new StringBuilder();
            if (param != null) {
                for (String key : param.keySet()) {
                    strb.append(key+param.get(key));
                }
            }
            requestInfo.setPara(strb.toString());
            requestInfo.setUrl(url);

            // Overwrites the record left by any earlier indexed call, which makes that call's
            // pending success stale.
            baseClass.currentRequest = requestInfo;
        }
    }

    /**
     * Same flow as the first overload, except that needToken=false strips a token entry from the
     * outgoing params.
     */
    public static void Request(
            final boolean needToken, final Activity activity, final String url, final RequestListen listener, final Map<String, String> param) {
        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplication();
        }
        // Shares one counter with every other indexed overload, so a call to any of them makes
        // pending replies of the others stale.
        final long index = baseClass.getRequestIndex() + 1;
        baseClass.setRequestIndex(baseClass.getRequestIndex()+1);
        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                // Same stale check as the first overload: the index must still equal the counter,
                // and the rebuilt record must pass Compare.
                if(index >= baseClass.getRequestIndex()) {
                    RequestInfo requestInfo = new RequestInfo();
                    requestInfo.setIndex(index);

                    StringBuilder strb = new StringBuilder();
                    if (param != null) {
                        for (String key : param.keySet()) {
                            strb.append(key+param.get(key));
                        }
                    }


                    requestInfo.setPara(strb.toString());
                    requestInfo.setUrl(url);

                    if(BaseClass.currentRequest.Compare(requestInfo)) {
                        listener.success(index, data);
                    }
                }
            }

            @Override
            public void error(JSONObject data) {
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info) {
                // Same logging, and the same login, network and timeout branches, as the first
                // overload.
                switch (info.getErrType()){
                    case needLogin:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 需要登录 \n "+url));
                        break;
                    case err:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 错误 \n "+url));
                        break;
                    case timeout:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接超时 \n "+url));
                        break;
                    case syserror:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 系统错误 \n "+url));
                        break;
                    case noweb:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接中断 \n "+url));
                        break;
                }

                if(info.getErrType()== RequestErrInfo.ErrType.needLogin){
                    baseClass.saveUser("");
                    baseClass.setToken("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else if(info.getErrType()== RequestErrInfo.ErrType.noweb){
                    Toast.makeText(activity,"当前没有网络正在尝试重连！",Toast.LENGTH_LONG).show();
                    listener.noWeb();
                }else if(info.getErrType()== RequestErrInfo.ErrType.timeout){
                    Toast.makeText(activity,"连接超时！",Toast.LENGTH_LONG).show();
                }else{
                    listener.error(info);
                    Toast.makeText(activity,""+info.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noWeb()
            {
            }

            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };

        SwRequest req = new SwRequest(url, listen) {
            @Override
            protected void params(Map<String, String> map) {
                if (param != null) {
                    // Prints needToken to standard output each time the params hook runs.
                    System.out.println("不要token>>"+needToken);
                    // This runs only inside the non-null param check. With needToken false, any
                    // token entry already in the map is removed before the copy, and a token key
                    // inside param itself is put back by the loop below. With a null param the map
                    // is left as it is.
                    if(!needToken)
                        map.remove("token");
                    for (String key : param.keySet()) {
                        map.put(key, param.get(key));
                    }
                }

            }
        };

        // Queues the request, then records this call as currentRequest, replacing whatever any
        // earlier indexed call stored.
        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setIndex(index);

            StringBuilder strb = new StringBuilder();
            if (param != null) {
                for (String key : param.keySet()) {
                    strb.append(key+param.get(key));
                }
            }

            requestInfo.setPara(strb.toString());
            requestInfo.setUrl(url);
            baseClass.currentRequest = requestInfo;
        }
    }

    /**
     * Indexed request like the first overload, but host is handed to SwRequest together with url.
     * The RequestInfo used for the stale check holds only url and params, so host plays no part in
     * that check.
     */
    public static void Request (String host,final Activity activity, final String url, final RequestListen listener, final Map<String, String> param) {
        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplication();
        }

        // Same counter as the default-host overloads, so host and non-host indexed calls can make
        // each other's replies stale.
        final long index = baseClass.getRequestIndex() + 1;
        baseClass.setRequestIndex(baseClass.getRequestIndex()+1);
        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                // Same stale check as the default-host overloads, against the same shared
                // currentRequest.
                if(index >= baseClass.getRequestIndex()) {
                    RequestInfo requestInfo = new RequestInfo();
                    requestInfo.setIndex(index);

                    StringBuilder strb = new StringBuilder();
                    if (param != null) {
                        for (String key : param.keySet()) {
                            strb.append(key+param.get(key));
                        }
                    }

                    requestInfo.setPara(strb.toString());
                    requestInfo.setUrl(url);

                    if (BaseClass.currentRequest.Compare(requestInfo)) {
                        listener.success(index,data);
                    }
                }
            }

            @Override
            public void error(JSONObject data) {
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info)

            {
                // Same five logged types, each labelled and followed by the url.
                switch (info.getErrType()){
                    case needLogin:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 需要登录 \n "+url));
                        break;
                    case err:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 错误 \n "+url));
                        break;
                    case timeout:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接超时 \n "+url));
                        break;
                    case syserror:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 系统错误 \n "+url));
                        break;
                    case noweb:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接中断 \n "+url));
                        break;
                }

                if(info.getErrType()== RequestErrInfo.ErrType.needLogin){
                    baseClass.saveUser("");
                    baseClass.setToken("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else if(info.getErrType()== RequestErrInfo.ErrType.noweb){
                    Toast.makeText(activity,"当前没有网络正在尝试重连！",Toast.LENGTH_LONG).show();
                    listener.noWeb();
                }else if(info.getErrType()== RequestErrInfo.ErrType.timeout){
                    Toast.makeText(activity,"连接超时！",Toast.LENGTH_LONG).show();
                }else{
                    listener.error(info);
                    // Unlike the default-host overloads, this overload shows the generic error
                    // toast as a long toast.
                    Toast.makeText(activity,""+info.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void noWeb()
            {
            }

            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };

        // host goes to SwRequest first, then url; the params hook copies the caller's entries as
        // in the other overloads.
        SwRequest req = new SwRequest(host,url, listen) {
            @Override
            protected void params(Map<String, String> map) {
                if (param != null) {
                    for (String key : param.keySet()) {
                        map.put(key, param.get(key));
                    }
                }
            }
        };

        // Records currentRequest just as the default-host overloads do, after the request is
        // queued.
        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setIndex(index);

            StringBuilder strb = new StringBuilder();
            if (param != null) {
                for (String key : param.keySet()) {
                    strb.append(key+param.get(key));
                }
            }
            requestInfo.setPara(strb.toString());
            requestInfo.setUrl(url);
            baseClass.currentRequest = requestInfo;
        }
    }

    /**
     * Unindexed request: no counter bump and no currentRequest. Every success reaches the listener
     * with index 0, and this call has no effect on the indexed filter.
     */
    public static void AllRequest(final Activity activity, final String url, final RequestListen listener, final Map<String, String> param) {
        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplication();
        }
        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                // Delivered unconditionally; a later indexed call cannot drop this reply.
                listener.success(0,data);
            }

            @Override
            public void error(JSONObject data) {
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info) {
                switch (info.getErrType()){
                    case needLogin:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 需要登录 \n "+url));
                        break;
                    case err:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 错误 \n "+url));
                        break;
                    case timeout:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接超时 \n "+url));
                        break;
                    case syserror:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 系统错误 \n "+url));
                        break;
                    case noweb:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接中断 \n "+url));
                        break;
                }

                // Same session clearing and login redirect as the indexed overloads, launched from
                // the given activity.
                if(info.getErrType()== RequestErrInfo.ErrType.needLogin){
                    baseClass.saveUser("");
                    baseClass.setToken("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else if(info.getErrType()== RequestErrInfo.ErrType.noweb){
                    Toast.makeText(activity,"当前没有网络正在尝试重连！",Toast.LENGTH_LONG).show();
                    listener.noWeb();
                }else if(info.getErrType()== RequestErrInfo.ErrType.timeout){
                    Toast.makeText(activity,"连接超时！",Toast.LENGTH_LONG).show();
                }else{
                    listener.error(info);
                    Toast.makeText(activity,""+info.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noWeb() {
            }

            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };

        // Same parameter copy as the indexed overloads; a null param leaves the outgoing map
        // unchanged.
        SwRequest req = new SwRequest(url, listen) {
            @Override
            protected void params(Map<String, String> map) {
                if (param != null) {
                    for (String key : param.keySet()) {
                        map.put(key, param.get(key));
                    }

                }

            }
        };

        // Only queues the request; nothing is recorded for later comparison.
        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);
        }

    }

    /**
     * Unindexed like the AllRequest above, with host passed to SwRequest. Its successes carry
     * index 1 instead of 0.
     */
    public static void AllRequest(String host,final Activity activity, final String url, final RequestListen listener,final Map<String, String> param) {

        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplication();
        }
        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                // Always index 1, with no stale check.
                listener.success(1,data);
            }

            @Override
            public void error(JSONObject data) {
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info) {
                switch (info.getErrType()){
                    case needLogin:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 需要登录 \n "+url));
                        break;
                    case err:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 错误 \n "+url));
                        break;
                    case timeout:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接超时 \n "+url));
                        break;
                    case syserror:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 系统错误 \n "+url));
                        break;
                    case noweb:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接中断 \n "+url));
                        break;
                }

                if(info.getErrType()== RequestErrInfo.ErrType.needLogin){
                    baseClass.saveUser("");
                    baseClass.setToken("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }else if(info.getErrType()== RequestErrInfo.ErrType.noweb){
                    Toast.makeText(activity,"当前没有网络正在尝试重连！",Toast.LENGTH_LONG).show();
                    listener.noWeb();
                }else if(info.getErrType()== RequestErrInfo.ErrType.timeout){
                    Toast.makeText(activity,"连接超时！",Toast.LENGTH_LONG).show();
                }else{
                    listener.error(info);
                    // This generic error toast is long, as in the indexed host overload.
                    Toast.makeText(activity,""+info.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void noWeb() {
            }

            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };

        // host first, then url, matching the indexed host overload.
        SwRequest req = new SwRequest(host,url, listen) {
            @Override
            protected void params(Map<String, String> map) {
                if (param != null) {
                    for (String key : param.keySet()) {
                        map.put(key, param.get(key));
                    }

                }

            }
        };

        // Queued without touching the counter or currentRequest.
        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);
        }


    }

    /**
     * Listener used by every entry point here. The index is the counter value for indexed Request
     * overloads; it is 0 from AllRequest, the multipart upload and the Context overload, and 1
     * from host AllRequest and touRequest.
     */
    public interface RequestListen extends BaseRequestListen{
        public void success(long index,JSONObject data);
    }

    /**
     * Multipart upload. Like the other overloads it takes baseClass from the activity when no
     * earlier call has set it.
     */
    public static void Request (final Activity activity, final String url, final RequestListen listener,final MultipartEntity param) {
        // Unindexed: no counter and no currentRequest, so successes always arrive with index 0.
        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplication();
        }

        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                listener.success(0, data);
            }

            @Override
            public void error(JSONObject data) {
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info) {
                // Errors pass straight to the listener: no logging, no toast, and needLogin
                // neither clears the session nor opens the login screen here.
                listener.error(info);
            }

            @Override
            public void noWeb() {
                // Unlike the other entry points, a noWeb callback from SwMultiPartRequest is
                // forwarded to the listener.
                listener.noWeb();
            }

            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };
        SwMultiPartRequest req = new SwMultiPartRequest(url, listen);

        // The entity is attached after construction and before the request is queued.
        req.setmMultiPartEntity(param);

        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);
        }


    }
    /**
     * Request for a plain Context (the application's background calls: the chat poll, the push
     * binding). It stays out of the latest-wins filter: it neither bumps the counter nor becomes
     * currentRequest, so it drops no screen's reply, and its own success always arrives.
     */
    public static void Request(final Context activity, final String url, final RequestListen listener, final Map<String, String> param) {
        // Takes the application context rather than the given Context, so any Context of this app
        // works; the cast requires the application class to be BaseClass.
        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplicationContext();
        }
        // Fixed at 0 and never compared; the counter is neither read nor bumped.
        final long index = 0;
        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                listener.success(index, data);
            }

            @Override
            public void error(JSONObject data) {
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info) {

                switch (info.getErrType()){
                    case needLogin:
                        // Logged through the given Context, which need not be an Activity.
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 需要登录 \n "+url));
                        break;
                    case err:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 错误 \n "+url));
                        break;
                    case timeout:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接超时 \n "+url));
                        break;
                    case syserror:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 系统错误 \n "+url));
                        break;
                    case noweb:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接中断 \n "+url));
                        break;
                }

                if(info.getErrType()== RequestErrInfo.ErrType.needLogin){
                    baseClass.saveUser("");
                    baseClass.setToken("");
                    // The Intent uses whatever Context was passed in, adding the new-task flag
                    // when that Context is not an Activity.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    if (!(activity instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                }else if(info.getErrType()== RequestErrInfo.ErrType.noweb){
                    // Toasts go through the given Context, which may be a Service or the
                    // application itself.
                    Toast.makeText(activity,"当前没有网络正在尝试重连！",Toast.LENGTH_LONG).show();
                    listener.noWeb();
                }else if(info.getErrType()== RequestErrInfo.ErrType.timeout){
                    Toast.makeText(activity,"连接超时！",Toast.LENGTH_LONG).show();
                }else{
                    // Other types reach the listener before a short toast, as in the Activity
                    // overloads.
                    listener.error(info);
                    Toast.makeText(activity,""+info.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noWeb() {
            }

            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };

        // Same parameter copy as the Activity overloads; no token handling.
        SwRequest req = new SwRequest(url, listen) {
            @Override
            protected void params(Map<String, String> map) {
                if (param != null) {
                    for (String key : param.keySet()) {
                        map.put(key, param.get(key));
                    }

                }

            }
        };

        // No RequestInfo is stored here, so an indexed request in flight keeps its place as
        // currentRequest.
        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);
        }
    }
    /**
     * Unindexed Context request, handled like the Context overload of Request except that
     * successes carry index 1.
     */
    public static void touRequest(final Context activity, final String url, final RequestListen listener, final Map<String, String> param) {
        if(baseClass==null){
            baseClass = (BaseClass) activity.getApplicationContext();
        }

        SwRequestListen listen = new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                // Always index 1 with no stale check, so every reply is delivered.
                listener.success(1, data);
            }

            @Override
            public void error(JSONObject data) {
                listener.error(data.toString());
            }

            @Override
            public void error(RequestErrInfo info) {
                switch (info.getErrType()){
                    case needLogin:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 需要登录 \n "+url));
                        break;
                    case err:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 错误 \n "+url));
                        break;
                    case timeout:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接超时 \n "+url));
                        break;
                    case syserror:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 系统错误 \n "+url));
                        break;
                    case noweb:
                        LogUtil.AddInfo(activity, new LogInfo(LogInfo.LogType.err,info.getMessage()," \n 连接中断 \n "+url));
                        break;
                }

                if(info.getErrType()== RequestErrInfo.ErrType.needLogin){
                    baseClass.saveUser("");
                    baseClass.setToken("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Android requires the new-task flag when an activity is started from a
                    // non-Activity Context, such as a Service or the application itself.
                    if (!(activity instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                }else if(info.getErrType()== RequestErrInfo.ErrType.noweb){
                    Toast.makeText(activity,"当前没有网络正在尝试重连！",Toast.LENGTH_LONG).show();
                    listener.noWeb();
                }else if(info.getErrType()== RequestErrInfo.ErrType.timeout){
                    Toast.makeText(activity,"连接超时！",Toast.LENGTH_LONG).show();
                }else{
                    listener.error(info);
                    Toast.makeText(activity,""+info.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noWeb() {
            }

            @Override
            public void complete() {
                listener.complete();
            }

            @Override
            public void errorFinal() {
                listener.errorFinal();
            }
        };

        // Copies the caller's entries into the outgoing map; a null param adds nothing.
        SwRequest req = new SwRequest(url, listen) {
            @Override
            protected void params(Map<String, String> map) {
                if (param != null) {
                    for (String key : param.keySet()) {
                        map.put(key, param.get(key));
                    }

                }

            }
        };

        // Queued on the shared queue from baseClass.
        if (baseClass != null) {
            baseClass.getmRequestQueue().add(req);
        }
    }
}
