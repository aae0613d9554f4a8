package com.heytap.okhttp.extension;

/**
 * Settings of the heytap okhttp extension; the mixed-network code builds one to learn that the
 * extension is in the app.
 */
public class HeyConfig {

    public static class Builder {
    }
}
