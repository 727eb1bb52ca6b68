/*
 * Holds a reference to the configured builder, so callers can read its settings after choosing the
 * response format.
 */
package com.norrotec.request;

public class SwNetRequestInstance<P> {
    SwNetRequest<P> requestBuilder;

    public SwNetRequestInstance(SwNetRequest<P> request) {
        this.requestBuilder = request;
    }

    public SwNetRequest<P> getRequestBuilder() {
        return requestBuilder;
    }
}
