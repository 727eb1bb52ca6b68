package com.norrotec.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norrotec.android.network.SwNetUtils;
import com.norrotec.android.network.broadcast.SwBroadcastReceiver;
import com.norrotec.android.network.broadcast.SwNetDataReceiveImp;
import com.norrotec.json.JsonData;
import com.norrotec.request.TransObject;

/**
 * The application's context and activity, screen units and the network's local broadcasts.
 */
public class AndroidUtils {

    /**
     * The activity that registered for the network's broadcasts; SwNetCenter runs its UI
     * callbacks on it.
     */
    private static Activity activity;

    /**
     * SwApplication's context, or the running Application's when that is not set.
     */
    public static Context getApplicationContext() {
        Context context = SwApplication.getContextObject();
        if (context == null) {
            try {
                context = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }

    public static Activity getApplicationActivity() {
        return activity;
    }

    public static <T extends Context & SwNetDataReceiveImp> SwBroadcastReceiver registerReceiver(T context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return SwNetUtils.registerReceiver(context);
    }

    public static void sendLocalMsg(String tag, String tagGroup, JsonData jsonData, TransObject transObject) {
        SwNetUtils.sendMsg(tag, tagGroup, jsonData, transObject);
    }

    /**
     * Screen width as 640 units: a value in those units as pixels.
     */
    public static int sdp640ToPx(int value) {
        return Math.round(value * getApplicationContext().getResources().getDisplayMetrics().widthPixels / 640f);
    }

    /**
     * Screen width as 640 units: a value in those units as dp.
     */
    public static int sdp640(int value) {
        return Math.round(sdp640ToPx(value) / getApplicationContext().getResources().getDisplayMetrics().density);
    }
}
