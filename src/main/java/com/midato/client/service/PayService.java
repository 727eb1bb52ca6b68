/*
 * Sends an order application to "/order/applyOrder" through BaseRequest and reports the outcome to
 * an InfoRequestListen. getInstance hands out one lazily created instance, and getOrderCode builds
 * the string parameter map. getOrderCode also wraps the caller's listener in a
 * BaseRequest.RequestListen that turns the success JSON into an OrderInfo. Error, complete and
 * errorFinal callbacks are passed on unchanged whenever a listener was given.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.OrderInfo;
import com.midato.client.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayService {

    /**
     * Null until the first getInstance call; after that, the single instance every caller shares.
     */
    private static PayService payService;

    public static PayService getInstance() {
        if (null == payService) {
            payService = new PayService();
        }
        return payService;
    }

    /**
     * On success the caller receives a parsed OrderInfo instead of raw JSON; error, complete and
     * errorFinal come from BaseRequestListen.
     */
    public interface InfoRequestListen extends BaseRequestListen {
        void success(OrderInfo orderInfo);
    }

    /**
     * 申请订单
     */
    public void getOrderCode(final Activity activity,String type,String code,final InfoRequestListen listen){
        // A blank type or code returns at once without sending anything, so the listener gets no
        // callback at all, not even complete.
        if (StringUtils.isBlank(type)||StringUtils.isBlank(code))return;
        Map<String,String> mapParames=new HashMap<>();
        mapParames.put("entity",""+type);
        mapParames.put("biz",code);
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long eventCode, JSONObject json) {
                if (null!=listen){
                    // The response object is turned back into a string because
                    // OrderInfo.getOrderInfo parses from text.
                    listen.success(OrderInfo.getOrderInfo(json.toString()));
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
        // The result arrives later through Rquestlisten, not as a return value.
        BaseRequest.Request(activity, "/order/applyOrder", Rquestlisten, mapParames);
    }
}
