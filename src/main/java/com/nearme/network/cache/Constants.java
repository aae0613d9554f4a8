package com.nearme.network.cache;

public class Constants {

    /**
     * Used where a body names no content type: it parses to no media type, so the body goes
     * without one.
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
}
