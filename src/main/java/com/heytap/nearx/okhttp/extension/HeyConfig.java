package com.heytap.nearx.okhttp.extension;

/**
 * Settings of the nearx okhttp extension; the mixed-network code builds one to learn that the
 * extension is in the app.
 */
public class HeyConfig {

    public static class Builder {
    }
}
