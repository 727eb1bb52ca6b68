/*
 * Serializable record that pairs an OkHttp call with a numeric handle and a name string, so the
 * call can be found later for cancellation; equality and hashing use only the name and handle,
 * never the call.
 */
package com.norrotec.android.network;

import com.norrotec.utils.StringUtils;

import java.io.Serializable;

import okhttp3.Call;

public class CallTag implements Serializable {

    private Long handleId;
    private String name;
    private Call call;

    public CallTag(Long _handleId, String _name, Call _call) {
        this.handleId = _handleId;
        this.name = _name;
        this.call = _call;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public Long getHandleId() {
        return handleId;
    }

    public void setHandleId(Long handleId) {
        this.handleId = handleId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallTag)) {
            return false;
        }
        CallTag callTag = (CallTag) o;
        // Both fields are compared as text, so a null field becomes "null" instead of being
        // dereferenced.
        return StringUtils.equals(String.valueOf(this.name), String.valueOf(callTag.name)) &&
                StringUtils.equals(this.handleId + "", callTag.handleId + "") ? true
                : false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals; e.g. name ":a:,:g:" and handle 7 hash the
        // string ":a:,:g:|7".
        return (this.name + "|" + this.handleId).hashCode();
    }
}
