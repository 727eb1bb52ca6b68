/*
 * Callbacks for a request run with a dialog: completion, success with the response JSON and
 * dialog, two error forms, and a final error.
 */
package com.midato.client.core;

import android.app.Dialog;

import com.midato.client.core.ui.RequestErrInfo;

import org.json.JSONObject;

public interface BaseDialogRequestListen {
    public void complete();
    public void success(JSONObject jsonObject, Dialog dialog);
    public void error(RequestErrInfo requestErrInfo);
    public void error(JSONObject jsonObject);
    public void errorFinal();
}
