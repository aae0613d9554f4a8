package com.heytap.nearx.okhttp3;

/**
 * The nearx client: it sends its requests with an okhttp3 client.
 */
public final class OkHttpClient {
    private final okhttp3.OkHttpClient delegate;

    public OkHttpClient(okhttp3.OkHttpClient delegate) {
        this.delegate = delegate;
    }

    public Call newCall(Request request) {
        return new Call(delegate.newCall(request.delegate), request);
    }
}
