/*
 * Sends comment and like requests through BaseRequest from one shared, lazily created instance.
 * Three listing methods differ only in the fixed entity value ("MAT", "MAJ", "ACT"), and all call
 * "/dynamiccomment/findByBiz". Their success handlers build a PageRequestData from the response
 * keys content, lastPage and totalElements. savepinglun and dongtaiPinglun post to
 * "/dynamiccomment/save", Delpinglun to "/dynamiccomment/del" and dongtaiZan to "/praise/praise".
 * Each method fills a string parameter map, wraps the caller's listener in a
 * BaseRequest.RequestListen that checks for null before every forward, and then calls
 * BaseRequest.Request.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.PingLunEntity;
import com.midato.client.data.PingLunInfo;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlingLunService {

    /**
     * Created on the first getInstance call and reused afterwards; it holds no per-request state.
     */
    private static PlingLunService plingLunService;

    public static PlingLunService getInstance() {
        if (null == plingLunService) {
            plingLunService = new PlingLunService();
        }
        return plingLunService;
    }

    /**
     * Used only by dongtaiPinglun, which turns the save response into a PingLunInfo before calling
     * success.
     */
    public interface InfoRequestListen extends BaseRequestListen {
        void success(PingLunInfo info);
    }

    /**
     * Used by the three listing methods; success receives the parsed page instead of raw JSON.
     */
    public interface PinLunRequestListen extends BaseRequestListen {
        void success(PageRequestData info);
    }

    /**
     * This is an inner (non-static) class, so each instance is bound to a PlingLunService. The
     * success handlers create it through the enclosing instance, and outside code would need an
     * instance to construct one.
     */
    public class PageRequestData{
        /**
         * Holds the response's lastPage value; a missing or null key leaves it false.
         */
        boolean isLastpage;
        /**
         * Despite its name, it holds the response's totalElements value, or 0 when that key is
         * missing or null.
         */
        int totalpage;
        /**
         * Entries parsed from the response's content array by PingLunEntity.getListByJson.
         */
        List<PingLunEntity> data;

        public int getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(int totalpage) {
            this.totalpage = totalpage;
        }

        public boolean isLastpage() {
            return isLastpage;
        }

        public void setIsLastpage(boolean lastpage) {
            isLastpage = lastpage;
        }

        public List<PingLunEntity> getData() {
            return data;
        }

        public void setData(List<PingLunEntity> data) {
            this.data = data;
        }
    }

    /**
     * 获取评论列表（MAT）
     */
    public void getPingLunList(final Activity activity, String mat, int page,final PinLunRequestListen listen){
        // page is sent as a decimal string because the map holds only strings, so page 3 becomes
        // "3". mat goes under biz with no blank check, unlike getOrderCode in the pay service.
        Map<String,String> params=new HashMap<>();
        params.put("biz",mat);
        params.put("entity","MAT");
        params.put("page",""+page);
        // The wrapper captures listen; since every callback checks it for null, a null listener
        // still sends the request but drops every result.
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                PageRequestData data=new PageRequestData();
                List<PingLunEntity> list=new ArrayList<PingLunEntity>();
                // jsonlist stays null when content is absent or null. It also stays null when
                // content is not an array, because getJSONArray throws and the exception is only
                // printed.
                JSONArray jsonlist=null;
                if(json.has("content")&&!json.isNull("content")){
                    try {
                        jsonlist=json.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // lastPage is read only when present and non-null; a value getBoolean cannot
                // convert is printed and leaves the default false.
                if(json.has("lastPage")&&!json.isNull("lastPage")){
                    try {
                        data.setIsLastpage(json.getBoolean("lastPage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    data.setIsLastpage(false);
                }

                // For example, {"totalElements": 37} stores 37; a value getInt cannot convert is
                // printed and leaves the default 0.
                if(json.has("totalElements")&&!json.isNull("totalElements")){
                    try {
                        data.setTotalpage(json.getInt("totalElements"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    data.setTotalpage(0);
                }
                // The fresh empty list is passed in, and whatever list getListByJson returns is
                // what gets stored, even when jsonlist is null.
                list=PingLunEntity.getListByJson(jsonlist,list);
                data.setData(list);
                // success fires only after all three fields are filled, so the listener sees a
                // complete page.
                if (null!=listen){
                    listen.success(data);
                }
            }

            @Override
            public void error(String data) {
                if (null != listen) {
                    // The string payload is not passed on; the listener always receives an empty
                    // string here.
                    listen.error("");
                }
            }

            @Override
            public void error(RequestErrInfo errInfo) {
                if (null != listen) {
                    listen.error(errInfo);
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                if (null != listen) {
                    listen.complete();
                }
            }

            @Override
            public void errorFinal() {
                if (null != listen) {
                    listen.errorFinal();
                }
            }
        };
        BaseRequest.Request(activity, "/dynamiccomment/findByBiz", Rquestlisten, params);
    }
    /**
     * 获取评论列表（MAJ）
     */
    public void getPingLunListmaj(final Activity activity, String mat, int page,final PinLunRequestListen listen){
        Map<String,String> params=new HashMap<>();
        params.put("biz",mat);
        params.put("entity","MAJ");
        params.put("page",""+page);
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                PageRequestData data=new PageRequestData();
                List<PingLunEntity> list=new ArrayList<PingLunEntity>();
                JSONArray jsonlist=null;
                if(json.has("content")&&!json.isNull("content")){
                    try {
                        jsonlist=json.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(json.has("lastPage")&&!json.isNull("lastPage")){
                    try {
                        data.setIsLastpage(json.getBoolean("lastPage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    data.setIsLastpage(false);
                }

                if(json.has("totalElements")&&!json.isNull("totalElements")){
                    try {
                        data.setTotalpage(json.getInt("totalElements"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    data.setTotalpage(0);
                }
                list=PingLunEntity.getListByJson(jsonlist,list);
                data.setData(list);
                if (null!=listen){
                    listen.success(data);
                }
            }

            @Override
            public void error(String data) {
                if (null != listen) {
                    listen.error("");
                }
            }

            @Override
            public void error(RequestErrInfo errInfo) {
                if (null != listen) {
                    listen.error(errInfo);
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                if (null != listen) {
                    listen.complete();
                }
            }

            @Override
            public void errorFinal() {
                if (null != listen) {
                    listen.errorFinal();
                }
            }
        };
        BaseRequest.Request(activity, "/dynamiccomment/findByBiz", Rquestlisten, params);
    }
    /**
     * 获取评论列表（ACT）
     */
    public void getPingLunListhd(final Activity activity, String mat, int page,final PinLunRequestListen listen){
        Map<String,String> params=new HashMap<>();
        params.put("biz",mat);
        params.put("entity","ACT");
        params.put("page",""+page);
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                PageRequestData data=new PageRequestData();
                List<PingLunEntity> list=new ArrayList<PingLunEntity>();
                JSONArray jsonlist=null;
                if(json.has("content")&&!json.isNull("content")){
                    try {
                        jsonlist=json.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(json.has("lastPage")&&!json.isNull("lastPage")){
                    try {
                        data.setIsLastpage(json.getBoolean("lastPage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    data.setIsLastpage(false);
                }

                if(json.has("totalElements")&&!json.isNull("totalElements")){
                    try {
                        data.setTotalpage(json.getInt("totalElements"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    data.setTotalpage(0);
                }
                list=PingLunEntity.getListByJson(jsonlist,list);
                data.setData(list);
                if (null!=listen){
                    listen.success(data);
                }
            }

            @Override
            public void error(String data) {
                if (null != listen) {
                    listen.error("");
                }
            }

            @Override
            public void error(RequestErrInfo errInfo) {
                if (null != listen) {
                    listen.error(errInfo);
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                if (null != listen) {
                    listen.complete();
                }
            }

            @Override
            public void errorFinal() {
                if (null != listen) {
                    listen.errorFinal();
                }
            }
        };
        BaseRequest.Request(activity, "/dynamiccomment/findByBiz", Rquestlisten, params);
    }
    /**
     * 新增评论
     */
    public void savepinglun(final Activity activity, String content,String biz,String entity,String replydyc, final SwRequestListen listen){
        Map<String,String> params=new HashMap<>();
        params.put("content",content);
        params.put("biz",biz);
        params.put("entity",entity);
        if(StringUtils.isNotBlank(replydyc)) {
            params.put("replydyc",replydyc);
        }
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                if (null!=listen){
                    // The response JSON is passed on as is; any parsing is left to the
                    // SwRequestListen.
                    listen.success(json);
                }
            }

            @Override
            public void error(String data) {
                if (null != listen) {
                    try {
                        // The error text is parsed as JSON for SwRequestListen. If it is not valid
                        // JSON, the exception is printed and the listener receives no error
                        // callback for this failure.
                        listen.error(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(RequestErrInfo errInfo) {
                if (null != listen) {
                    listen.error(errInfo);
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                if (null != listen) {
                    listen.complete();
                }
            }

            @Override
            public void errorFinal() {
                if (null != listen) {
                    listen.errorFinal();
                }
            }
        };
        BaseRequest.Request(activity, "/dynamiccomment/save", Rquestlisten, params);
    }
    /**
     * 删除评论
     */
    public void Delpinglun(final Activity activity, String id, final SwRequestListen listen){
        Map<String,String> params=new HashMap<>();
        // Only id is put in the map; no entity or biz is sent for a delete.
        params.put("code",id);
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                if (null!=listen){
                    listen.success(json);
                }
            }

            @Override
            public void error(String data) {
                if (null != listen) {
                    try {
                        listen.error(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(RequestErrInfo errInfo) {
                if (null != listen) {
                    listen.error(errInfo);
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                if (null != listen) {
                    listen.complete();
                }
            }

            @Override
            public void errorFinal() {
                if (null != listen) {
                    listen.errorFinal();
                }
            }
        };
        BaseRequest.Request(activity, "/dynamiccomment/del", Rquestlisten, params);
    }

    /**
     * 动态评论
     */
    public void dongtaiPinglun(final Activity activity, PingLunInfo info,final InfoRequestListen listen) {
        Map<String,String> mapParames=new HashMap<>();
        mapParames.put("content",info.getContent());
        // biz is taken from the nested dongtaiInfo's code; with no dongtaiInfo or a blank code,
        // the request has no biz key.
        if(info.getDongtaiInfo()!=null&&StringUtils.isNotBlank(info.getDongtaiInfo().getCode())){
            mapParames.put("biz",info.getDongtaiInfo().getCode());
        }
        // parentlin carries the code of the user being replied to, taken from parentuser when set.
        if(info.getParentuser()!=null&&StringUtils.isNotBlank(info.getParentuser().getCode())){
            mapParames.put("parentlin",info.getParentuser().getCode());
        }
        if(StringUtils.isNotBlank(info.getParentCode())) {
            mapParames.put("replydyc",info.getParentCode());
        }
        mapParames.put("entity","DLL");
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                // The response is parsed before the null check, so this work runs even when no
                // listener was given.
                PingLunInfo inforesult=PingLunInfo.getInfoByJson(json.toString(),false);
                if (null!=listen){
                    listen.success(inforesult);
                }
            }

            @Override
            public void error(String data) {
                if (null != listen) {
                    listen.error(data);
                }
            }

            @Override
            public void error(RequestErrInfo errInfo) {
                if (null != listen) {
                    listen.error(errInfo);
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                if (null != listen) {
                    listen.complete();
                }
            }

            @Override
            public void errorFinal() {
                if (null != listen) {
                    listen.errorFinal();
                }
            }
        };
        BaseRequest.Request(activity, "/dynamiccomment/save", Rquestlisten, mapParames);
    }

    /**
     * 动态点赞
     */
    public void dongtaiZan(final Activity activity, String code,final BaseRequest.RequestListen listen) {
        Map<String,String> mapParames=new HashMap<>();
        mapParames.put("biz",code);
        mapParames.put("entity","DLL");
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                if (null!=listen){
                    // eventCode is kept here because the caller's listener has the same
                    // two-argument success signature; the other wrappers in this file drop it.
                    listen.success(eventCode,json);
                }
            }

            @Override
            public void error(String data) {
                if (null != listen) {
                    listen.error(data);
                }
            }

            @Override
            public void error(RequestErrInfo errInfo) {
                if (null != listen) {
                    listen.error(errInfo);
                }
            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                if (null != listen) {
                    listen.complete();
                }
            }

            @Override
            public void errorFinal() {
                if (null != listen) {
                    listen.errorFinal();
                }
            }
        };
        // The result reaches the caller only through the wrapper's forwarded callbacks.
        BaseRequest.Request(activity, "/praise/praise", Rquestlisten, mapParames);
    }
}
