package com.heytap.nearx.okhttp3;

import java.io.IOException;

/**
 * A request ready to be sent through okhttp3.
 */
public final class Call {
    private final okhttp3.Call delegate;

    Call(okhttp3.Call delegate) {
        this.delegate = delegate;
    }

    public Response execute() throws IOException {
        return new Response(delegate.execute());
    }
}
