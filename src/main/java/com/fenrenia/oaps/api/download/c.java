package com.fenrenia.oaps.api.download;

/**
 * Settings of the download client: the caller's app id and secret, request logging and whether
 * the market installs a package once it is downloaded.
 */
public class c {
    String appId;
    String appSecret;
    boolean log;
    boolean autoInstall;

    public c a(String appId) {
        this.appId = appId;
        return this;
    }

    public c b(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public c a(boolean log) {
        this.log = log;
        return this;
    }

    public c b(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }
}
