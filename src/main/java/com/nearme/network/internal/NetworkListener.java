package com.nearme.network.internal;

/**
 * Listener notified when a request starts and when its response arrives.
 */
public interface NetworkListener extends RequestFilter {
    /**
     * Called when a request starts.
     * @param request current Request instance
     */
    void onRequest(Request request);

    /**
     * Called when a request has finished.
     * @param r last Request instance
     * @param response last executed request's Response
     * @param e exception raised by the request
     */
    void onResponse(Request r, NetworkResponse response, Exception e);
}
