/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). No push service runs here:
 * initialize registers this installation the way the service does and, as the service reports a
 * registration, hands the app its client id on the main thread, to BaseClass.setDeviceId (which
 * binds it to a logged-in user). The id is generated once per run: 32 hex digits, as Getui's are.
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.midato.client.core.BaseClass;

import java.util.UUID;

public class PushManager {

    private static PushManager instance;

    private Context context;

    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        final BaseClass app = (BaseClass) this.context;
        final String id = clientId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.setDeviceId(id);
            }
        });
    }
}
