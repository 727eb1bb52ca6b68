package com.norrotec.android.widget.share;

import android.graphics.Bitmap;

/**
 * 分享接口
 */
public interface SwShare {


    /**
     * 分享文本
     */
    public void shareText(String text,boolean isSceneTimeLine);

    /**
     * 分享网页
     */
    public void shareWeb(String title,String summary,String url,boolean isSceneTimeLine,Bitmap thumb);
    /**
     * 分享网页
     * 可以指定缩放宽高
     */
    public void shareWeb(String title,String summary,String url,boolean isSceneTimeLine,Bitmap thumb,Integer width,Integer height);
    /**
     *分享图片
     */
    public void shareImage(boolean flag, Bitmap bmp);

    /**
     *分享图片
     * 可以指定缩放宽高
     */
    public void shareImage(boolean flag, Bitmap bmp,Integer width,Integer height);

}
