package com.norrotec.android.widget.share.weixin;

import com.norrotec.android.widget.share.SwShare;

/**
 * Builds the WeChat share for an app id.
 */
public class WeixinShareFactory {

    public static SwShare init(String appId) {
        return new WeixinShare(appId);
    }
}
