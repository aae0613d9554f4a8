package com.nearme.instant.loopj.android.http;

/**
 * A name/value pair sent with a request or received with a response.
 */
public interface Header {
    String getName();

    String getValue();
}
