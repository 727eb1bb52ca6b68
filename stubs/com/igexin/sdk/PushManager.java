/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). No push service runs here:
 * initialize only keeps the application context; no client id is handed to the app.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private Context context;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
