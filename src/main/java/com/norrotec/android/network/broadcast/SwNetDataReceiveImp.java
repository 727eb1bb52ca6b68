/*
 * Callback through which SwBroadcastReceiver hands on each broadcast's tag, tag group, parsed data
 * and trans object.
 */
package com.norrotec.android.network.broadcast;

import com.norrotec.json.JsonData;
import com.norrotec.request.TransObject;

public interface SwNetDataReceiveImp {
    void onReceive(String tag,String tagGroup,JsonData data,TransObject trans);
}
