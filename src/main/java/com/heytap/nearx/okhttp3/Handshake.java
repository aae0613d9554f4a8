package com.heytap.nearx.okhttp3;

/**
 * The TLS handshake of a connection, as okhttp3 gave it.
 */
public final class Handshake {
    private final okhttp3.Handshake delegate;

    public Handshake(okhttp3.Handshake delegate) {
        this.delegate = delegate;
    }
}
