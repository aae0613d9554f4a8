package com.nearme.network.internal;

import com.nearme.network.exception.BaseDALException;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;

/**
 * The engine that sends a request over HTTP and turns the answer into a NetworkResponse. A
 * dispatcher owns one and hands it the listener, the interceptors and the hostname verifier.
 */
public interface NetworkEngine {

    void setListener(NetworkListener listener);

    void addInterceptor(Interceptor interceptor);

    NetworkResponse execute(Request request) throws BaseDALException;

    void release();

    void setHostnameVerifier(HostnameVerifier verifier);
}
