/*
 * Callbacks for a plain request: completion, a string or structured error, no network, and a final
 * error.
 */
package com.midato.client.core;

import com.midato.client.core.ui.RequestErrInfo;

public interface BaseRequestListen {
    public void complete();
    public void error(String err);
    public void noWeb();
    public void error(RequestErrInfo requestErrInfo);
    public void errorFinal();
}
