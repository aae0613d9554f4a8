package com.nearme.log.core;

/**
 * Where and how log files are kept: the base path and sub folder, the app they belong to, how
 * many days they are kept, and the key and iv that encrypt them.
 */
public class LogCoreConfig {
    public final String path;
    public final String subDir;
    public final String appId;
    public final int retentionDays;
    public final byte[] encryptKey;
    public final byte[] encryptIv;

    private LogCoreConfig(Builder builder) {
        path = builder.path;
        subDir = builder.subDir;
        appId = builder.appId;
        retentionDays = builder.retentionDays;
        encryptKey = builder.encryptKey;
        encryptIv = builder.encryptIv;
    }

    public static class Builder {
        public String path;
        public String subDir;
        public String appId;
        public byte[] encryptKey;
        public byte[] encryptIv;
        private int retentionDays;

        public Builder setRetentionDays(int retentionDays) {
            this.retentionDays = retentionDays;
            return this;
        }

        public LogCoreConfig build() {
            return new LogCoreConfig(this);
        }
    }
}
