/*
 * Process-wide holder of share channels by key: initWeixin registers the weixin channel, and share
 * opens an SwShareDialog over the channels registered so far.
 */
package com.norrotec.android.widget.share;

import android.content.Context;

import com.norrotec.android.widget.share.weixin.WeixinShareFactory;

import java.util.HashMap;

public class SwOneKeyShare {

    private static SwOneKeyShare DEFAULT;

    // 用于存放分享实例
    private HashMap<String,SwShare> shares = new HashMap<>();

    public static SwOneKeyShare getInstance(){
        if(DEFAULT == null){
            DEFAULT = new SwOneKeyShare();
        }
        return DEFAULT;
    }


    /**
     * The dialog builds its buttons from the map when it is created, so initWeixin must run before
     * share for the buttons to appear.
     */
    public void share(Context context,SwShareBody shareBody){
        // 首先生成一个对话框
        SwShareDialog dialog = new SwShareDialog(context,shares,shareBody);
        dialog.getWindow();
        dialog.show();

    }

    public void initWeixin(String weixinAppId){
        shares.put("weixin", WeixinShareFactory.init(weixinAppId));
    }

}
