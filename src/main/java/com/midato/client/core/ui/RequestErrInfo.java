package com.midato.client.core.ui;

/**
 * A failed request as SwRequest reports it: the kind of failure and a message. For err the message
 * is the server's own text; for the other kinds it is a short description for the log.
 */
public class RequestErrInfo {

    public enum ErrType {
        needLogin, err, timeout, syserror, noweb
    }

    private ErrType errType;
    private String message;

    public RequestErrInfo(ErrType errType, String message) {
        this.errType = errType;
        this.message = message;
    }

    public ErrType getErrType() {
        return errType;
    }

    public String getMessage() {
        return message;
    }
}
