package com.midato.client.core.ui;

import org.json.JSONObject;

/**
 * Callbacks of SwRequest and SwMultiPartRequest, all on the main thread. A reply gives exactly one
 * of success, error(JSONObject) or error(RequestErrInfo), then complete(); a failure is followed
 * by errorFinal() after complete().
 */
public interface SwRequestListen {
    public void success(JSONObject data);
    public void error(JSONObject data);
    public void error(RequestErrInfo info);
    public void noWeb();
    public void complete();
    public void errorFinal();
}
