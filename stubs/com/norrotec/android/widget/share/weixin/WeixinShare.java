/*
 * Stand-in for the WeChat SDK side of the share: WeChat can't be reached here, so the text or web
 * page goes to Android's own share chooser (Intent.ACTION_SEND) instead.
 */
package com.norrotec.android.widget.share.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.norrotec.android.AndroidUtils;
import com.norrotec.android.widget.share.SwShare;

/**
 * Sends each share as plain text to the system chooser. The app id, thumbnail, sizes and bitmap
 * are ignored, so an image share sends empty text rather than the image.
 */
public class WeixinShare implements SwShare {

    private final String appId;

    public WeixinShare(String appId) {
        this.appId = appId;
    }

    private void send(String subject, String text, boolean isSceneTimeLine) {
        Context context = AndroidUtils.getApplicationContext();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (subject != null) send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, isSceneTimeLine ? "朋友圈" : "微信好友");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    @Override
    public void shareText(String text, boolean isSceneTimeLine) {
        send(null, text, isSceneTimeLine);
    }

    @Override
    public void shareWeb(String title, String summary, String url, boolean isSceneTimeLine, Bitmap thumb) {
        send(title, (summary == null ? "" : summary + "\n") + url, isSceneTimeLine);
    }

    @Override
    public void shareWeb(String title, String summary, String url, boolean isSceneTimeLine, Bitmap thumb, Integer width, Integer height) {
        shareWeb(title, summary, url, isSceneTimeLine, thumb);
    }

    @Override
    public void shareImage(boolean flag, Bitmap bmp) {
        send(null, "", flag);
    }

    @Override
    public void shareImage(boolean flag, Bitmap bmp, Integer width, Integer height) {
        shareImage(flag, bmp);
    }
}
