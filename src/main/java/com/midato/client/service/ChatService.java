/*
 * Sends chat requests and turns their JSON answers into ChatInfo lists for callers. getChatHis
 * builds twenty local messages without any request, while getChatInfo and sendMessage each create
 * a one-off BaseRequest listener that forwards server results and failures to the caller's
 * listener. getChatInfo also needs the application object to tell which messages belong to the
 * signed-in user.
 */
package com.midato.client.service;

import android.app.Activity;
import android.content.Context;

import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.ChatInfo;
import com.midato.client.data.LiaotianStatusInfo;
import com.midato.client.data.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天相关请求
 */
public class ChatService {

    private static ChatService chatService = null;

    /**
     * Created lazily on first use; the same instance is returned afterwards.
     */
    public static ChatService getInstance() {
        if (chatService == null) {
            chatService = new ChatService();
        }
        return chatService;
    }

    /**
     * 生成测试用的聊天记录
     */
    public void getChatHis(Activity activity,PageInfo pageV ,final PageRequestListen listen){
        List<ChatInfo> ll = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            ChatInfo info = new ChatInfo();
            info.setChatType(ChatInfo.ChatType.text);
            // Even numbers are marked as the user's own messages and odd ones as the other
            // party's, so the list alternates, starting with the other party.
            if (i % 2 == 0) {
                info.setUserType(ChatInfo.ChartUser.mine);
            } else {
                info.setUserType(ChatInfo.ChartUser.other);
            }
            info.setMessage("messs" + i);
            ll.add(info);
        }
        PageRequestData pageinfo = new PageRequestData();
        pageinfo.setData(ll);
        pageinfo.setIsLastpage(true);
        pageinfo.setTotalpage(1);
        if (listen != null) listen.success(pageinfo);
    }

    public void getChatInfo(Context context, LiaotianStatusInfo pageV ,
                             final ListRequestListen listen){
        // context must be the BaseClass application object, because the cast fails otherwise.
        final BaseClass baseClass = (BaseClass) context;
        Map<String, String> map = new HashMap<>();
        map.put("id",""+pageV.getId());
        map.put("sessionId",pageV.getSessionid());
        BaseRequest.RequestListen listens = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                JSONArray jsonArray = null;
                List<ChatInfo> ll = new ArrayList<>();
                // When "content" is absent, null or not an array, jsonArray stays null and goes to
                // ChatInfo.getListByArray as null.
                if (data.has("content") && !data.isNull("content")) {
                    try {
                        jsonArray = data.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ll = ChatInfo.getListByArray(jsonArray, ll);
                for (ChatInfo item:ll){
                    // A message whose relation code differs from the signed-in user's code, after
                    // trimming both, is marked as mine; a match is marked as the other side.
                    // Example: relation code " A1" with user code "A1" trims to equal values and
                    // is the other side.
                    if (!item.getRelationCode().trim().equals(baseClass.getUserInfo().getCode().trim())){
                        item.setUserType(ChatInfo.ChartUser.mine);
                    }else {
                        item.setUserType(ChatInfo.ChartUser.other);
                    }
                }
                if (listen != null) listen.success(ll);
            }

            @Override
            public void noWeb() {
                if (listen != null) listen.noWeb();
            }

            @Override
            public void error(String err) {
                if (listen != null) listen.error(err);
            }

            @Override
            public void error(RequestErrInfo error) {
                if (listen != null) listen.error(error);
            }

            @Override
            public void complete() {
                if (listen != null) listen.complete();

            }

            @Override
            public void errorFinal() {
                if (listen != null) listen.errorFinal();

            }
        };
        // The conversation is picked by both its numeric id and its session id, each sent as text.
        BaseRequest.Request(context,"/chat/read",listens,map);
    }

    /**
     * 发送聊天消息
     */
    public void sendMessage(Activity activity ,ChatInfo info,final InfoRequestListen listen){
        Map<String, String> map = new HashMap<>();
        map.put("userCode",""+info.getUserCode());
        map.put("content",info.getMessage());
        // The listener is a new local instance on each call. The request receives
        // the new instance directly.
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                // The caller gets back the same ChatInfo it sent, not anything read from the
                // server's reply.
                if (listen != null) listen.success(info);
            }

            // No-network is not passed on here, unlike in getChatInfo.
            @Override
            public void noWeb() {
            }

            @Override
            public void error(String err) {
                if (listen != null) listen.error(err);
            }

            @Override
            public void error(RequestErrInfo error) {
                if (listen != null) listen.error(error);
            }

            @Override
            public void complete() {
                if (listen != null) listen.complete();

            }

            @Override
            public void errorFinal() {
                if (listen != null) listen.errorFinal();
            }

        };
        BaseRequest.Request(activity ,"/chat/send", Rquestlisten,map);
    }

    public interface PageRequestListen extends BaseRequestListen {
        void success(PageRequestData result);
    }

    public interface ListRequestListen extends BaseRequestListen {
        void success(List<ChatInfo> infos);
    }

    public interface InfoRequestListen extends BaseRequestListen {
        void success(ChatInfo infos);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ChatService, which getChatHis
     * supplies.
     */
    public class PageRequestData {
        List<ChatInfo> data;
        int totalpage ;
        boolean isLastpage ;

        public int getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(int totalpage) {
            this.totalpage = totalpage;
        }

        public boolean isLastpage() {
            return isLastpage;
        }

        public void setIsLastpage(boolean isLastpage) {
            this.isLastpage = isLastpage;
        }

        public List<ChatInfo> getData() {
            return data;
        }

        public void setData(List<ChatInfo> data) {
            this.data = data;
        }
    }


}
