package com.nearme.instant.loopj.android.http;

/**
 * A name/value pair sent with a request.
 */
public interface Header {
    String getName();

    String getValue();
}
