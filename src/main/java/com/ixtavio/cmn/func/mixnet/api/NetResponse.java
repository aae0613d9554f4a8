package com.ixtavio.cmn.func.mixnet.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * The answer to a request: the http status code and the body to read (the error body for a
 * failure status; null when there is none).
 */
public class NetResponse {
    public final int code;
    public final InputStream inputStream;

    public NetResponse(int code, InputStream inputStream) {
        this.code = code;
        this.inputStream = inputStream;
    }

    /**
     * Closes the body; the connection behind it is released.
     */
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // already unusable
            }
        }
    }
}
