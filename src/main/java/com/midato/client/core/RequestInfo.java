package com.midato.client.core;

/**
 * What an indexed request was sent with: its index, url and the caller's params joined as
 * "k1v1k2v2…". Compare tells whether a reply still belongs to the latest indexed request.
 */
public class RequestInfo {

    private long index;
    private String url;
    private String para;

    public void setIndex(long index) {
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPara(String para) {
        this.para = para;
    }

    /**
     * Same url and same params; the index is not compared (BaseRequest checks it before).
     */
    public boolean Compare(RequestInfo info) {
        return info != null && equals(url, info.url) && equals(para, info.para);
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
