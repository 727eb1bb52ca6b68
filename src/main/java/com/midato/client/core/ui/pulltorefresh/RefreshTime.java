package com.midato.client.core.ui.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the label of the last refresh (as the screens format it) in SharedPreferences, so the
 * pull header can show "上次更新" with it.
 */
public class RefreshTime {

    private static final String PREFS_NAME = "pull_refresh";
    private static final String KEY_TIME = "refresh_time";

    public static String getRefreshTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_TIME, "");
    }

    public static void setRefreshTime(Context context, String time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_TIME, time).apply();
    }
}
