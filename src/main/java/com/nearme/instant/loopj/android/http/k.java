package com.nearme.instant.loopj.android.http;

/**
 * A response header, handed to the response handlers.
 */
public interface k extends Header {
}
