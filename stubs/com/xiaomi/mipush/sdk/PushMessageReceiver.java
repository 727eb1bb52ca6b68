/*
 * Stand-in for the Xiaomi push SDK's base receiver (com.xiaomi.mipush.sdk.PushMessageReceiver).
 * No push service runs here: a broadcast to the app's receiver that carries a MiPushCommandMessage
 * under EXTRA_COMMAND is handed to onReceiveRegisterResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_COMMAND);
        if (message instanceof MiPushCommandMessage) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
