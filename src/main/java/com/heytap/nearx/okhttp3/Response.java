/*
 * Wraps an okhttp3 response: the status code and body are copied into fields when it is
 * constructed, while headers are asked of the wrapped response on each call.
 */
package com.heytap.nearx.okhttp3;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/**
 * The answer to a Request, as okhttp3 gave it.
 */
public final class Response {
    public final int code;
    public final ResponseBody body;
    private final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
        this.code = delegate.code();
        this.body = delegate.body();
    }

    public Headers headers() {
        return delegate.headers();
    }
}
