/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient). No push service
 * runs here: registerPush registers this installation the way the service does and sends the
 * result, a "register" command with the registration id (generated once per run), to the app's
 * receiver declared in the manifest (the PushMessageReceiver subclass), by an explicit broadcast.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        ActivityInfo[] receivers;
        try {
            receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (receivers == null) {
            return;
        }
        for (ActivityInfo receiver : receivers) {
            try {
                if (!PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    continue;
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
            Intent intent = new Intent().setClassName(context.getPackageName(), receiver.name);
            intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER,
                    Collections.singletonList(regId), ErrorCode.SUCCESS));
            context.sendBroadcast(intent);
        }
    }
}
