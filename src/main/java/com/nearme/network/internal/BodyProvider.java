/*
 * Supplies a request body as raw bytes together with its content type.
 */
package com.nearme.network.internal;

public interface BodyProvider {
    String getContentType();

    byte[] getBody();
}
