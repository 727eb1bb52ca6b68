/*
 * Turns each received broadcast intent into a callback. The data extra is parsed into JsonData and
 * the trans extra into TransObject through the shared JsonMapper. Both are then passed, with the
 * tag and tagGroup extras, to the SwNetDataReceiveImp given at construction.
 */
package com.norrotec.android.network.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrotec.json.JsonData;
import com.norrotec.json.JsonMapper;
import com.norrotec.request.TransObject;

/**
 * 广播接收
 */
public class SwBroadcastReceiver extends BroadcastReceiver {
    private SwNetDataReceiveImp context;

    private static JsonMapper mapper = JsonMapper.getInstance();

    public SwBroadcastReceiver(SwNetDataReceiveImp context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the log depends on the action; parsing and the callback run for every action.
        if ("SW_NET_DATA".equals(action)) {
            // 参数二 打印线程名字
            Log.d("tttt 消息：" + intent.getStringExtra("data"), "线程： " + Thread.currentThread().getName());
        }

        String data = intent.getExtras().getString("data");

        JsonData jsonData = mapper.fromJson(
                data, JsonData.class);


        // this.context is the listener from the constructor, not the Context parameter of the same
        // name; a missing trans extra reaches the mapper as the text null.
        this.context.onReceive(intent.getExtras().getString("tag"),
                intent.getExtras().getString("tagGroup"),
                jsonData,
                mapper.fromJson(
                        String.valueOf(intent.getExtras().getString("trans")),TransObject.class)
        );
    }
}
