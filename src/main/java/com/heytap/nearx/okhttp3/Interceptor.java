package com.heytap.nearx.okhttp3;

import java.io.IOException;

/**
 * Sees each request of the nearx client on its way out and the response on its way back.
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
