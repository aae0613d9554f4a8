package com.nearme.network.ipcache;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

/**
 * Tells an outside listener about the requests that go out by the normal DNS and the IP cache,
 * that is, those that HTTP DNS does not take.
 */
public class IpCacheListenerInterceptor implements NetworkListener {

    private final NetworkListener listener;
    private final NetworkListener httpDns;

    public IpCacheListenerInterceptor(NetworkListener listener, NetworkListener httpDns) {
        this.listener = listener;
        this.httpDns = httpDns;
    }

    @Override
    public boolean accept(Request request) {
        return listener != null && listener.accept(request) && (httpDns == null || !httpDns.accept(request));
    }

    @Override
    public void onRequest(Request request) {
        listener.onRequest(request);
    }

    @Override
    public void onResponse(Request request, NetworkResponse response, Exception e) {
        listener.onResponse(request, response, e);
    }
}
