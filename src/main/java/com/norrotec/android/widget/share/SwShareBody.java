/*
 * Value holder for share content, built only through the WebShare factories because the
 * constructor is private. The fields are package-private, so SwShareDialog reads shareType
 * directly.
 */
package com.norrotec.android.widget.share;

import android.graphics.Bitmap;

/**
 * 分享正文
 */
public class SwShareBody {

    /**
     * 分享正文类型
     */
    public enum ShareType {
        WEB,
    }

    String title;
    String description;
    String url;
    Bitmap bmp;
    /**
     * width and height stay null when the four-argument WebShare is used; SwShareDialog passes
     * them unchanged to SwShare.shareWeb.
     */
    Integer width;
    Integer height;
    ShareType shareType;


    private SwShareBody(){

    }

    public static SwShareBody WebShare(String title,String description,String url,Bitmap bmp,Integer width,Integer height){

        SwShareBody rs = new SwShareBody();
        rs.title = title;
        rs.description = description;
        rs.url = url;
        rs.bmp = bmp;
        rs.width = width;
        rs.height = height;
        // WEB is the only type, and SwShareDialog sends nothing for any other.
        rs.shareType = ShareType.WEB;
        return rs;
    }

    public static SwShareBody WebShare(String title,String description,String url,Bitmap bmp){

        SwShareBody rs = new SwShareBody();
        rs.title = title;
        rs.description = description;
        rs.url = url;
        rs.bmp = bmp;
        rs.shareType = ShareType.WEB;
        return rs;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public ShareType getShareType() {
        return shareType;
    }
}
