package com.fenrenia.oaps.api.download;

/**
 * Settings of the download client: the caller's app id and secret, request logging and whether
 * the market installs a package once it is downloaded.
 */
public class DownloadConfig {
    String appId;
    String appSecret;
    boolean log;
    boolean autoInstall;

    public DownloadConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public DownloadConfig setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public DownloadConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public DownloadConfig setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }
}
