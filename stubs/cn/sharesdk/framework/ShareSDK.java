/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK). Sharing goes to Android's
 * own share chooser (see cn.sharesdk.onekeyshare.OnekeyShare), so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
