/*
 * Sends request results as local broadcasts with action SW_NET_DATA and registers receivers for
 * them. sendMsg puts the tag, the group, the result as JSON and a TransObject into the intent.
 * registerReceiver wraps an SwNetDataReceiveImp in an SwBroadcastReceiver that listens for that
 * action.
 */
package com.norrotec.android.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norrotec.android.AndroidUtils;
import com.norrotec.android.network.broadcast.SwBroadcastReceiver;
import com.norrotec.android.network.broadcast.SwNetDataReceiveImp;
import com.norrotec.json.JsonData;
import com.norrotec.json.JsonMapper;
import com.norrotec.request.TransObject;

public class SwNetUtils {

    public static final String DATA_NAME = "SW_NET_DATA";
    private static JsonMapper mapper = JsonMapper.getInstance();

    /**
     * 注册获取网络返回的广播接收器 网络接收者需要实现 <code>SwNetDataReceiveImp</code> 接口 用于接收网络请求后的返回结果
     * 
     * @param context
     * @return
     */
    @Deprecated
    public static <T extends Context> SwBroadcastReceiver registerReceiver(final T context) {
        // The context itself must implement SwNetDataReceiveImp, otherwise the cast throws
        // ClassCastException.
        return registerReceiver(context, (SwNetDataReceiveImp) context);
    }

    @Deprecated
    public static SwBroadcastReceiver registerReceiver(final Context context, final Object receiveImp) {
        // receiveImp is cast the same way, so an object that does not implement
        // SwNetDataReceiveImp fails here.
        SwBroadcastReceiver swBroadcastReceiver = new SwBroadcastReceiver((SwNetDataReceiveImp) receiveImp);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(swBroadcastReceiver, new IntentFilter(DATA_NAME));
        return swBroadcastReceiver;
    }

    @Deprecated
    public static void unregisterReceiver(final SwBroadcastReceiver swBroadcastReceiver) {
        // LocalBroadcastManager keeps a single instance tied to the application context, so this
        // reaches the same manager the receiver was registered on, even if registration used an
        // activity context.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AndroidUtils.getApplicationContext());
        localBroadcastManager.unregisterReceiver(swBroadcastReceiver);
    }

    /**
     * 发送网络返回的信息
     * 
     * @param tag
     * @param tagGroup
     * @param jsonData
     * @param transObject
     */
    public static void sendMsg(final String tag, final String tagGroup, final JsonData jsonData,
        final TransObject transObject) {
        Intent intent = new Intent();
        intent.setAction(DATA_NAME);
        intent.putExtra("tag", tag);
        intent.putExtra("tagGroup", tagGroup);
        // The result travels as a JSON string, so receivers must parse it back.
        intent.putExtra("data", mapper.toJson(jsonData));
        TransObject _transObject = transObject;
        // A null TransObject is replaced by a new one, so every broadcast carries a "trans" extra.
        if (_transObject == null) {
            _transObject = new TransObject();
        }
        intent.putExtra("trans", mapper.toJson(_transObject));
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AndroidUtils.getApplicationContext());
        localBroadcastManager.sendBroadcast(intent);
    }
}
