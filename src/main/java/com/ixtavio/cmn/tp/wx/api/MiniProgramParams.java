/*
 * Holds the ids and page path for opening a WeChat mini program, built through Builder without any
 * checks, so fields may be null; WxTools.openMiniProgram rejects empty ids.
 */
package com.ixtavio.cmn.tp.wx.api;

/**
 * What opening a WeChat mini program takes: the app id registered with WeChat, the mini program's
 * original id and the page path inside it.
 */
public class MiniProgramParams {
    private final String appId;
    private final String miniProgramId;
    private final String miniProgramPath;

    /**
     * Copies the three builder fields once, so later builder setters do not change a built
     * instance.
     */
    private MiniProgramParams(Builder builder) {
        appId = builder.appId;
        miniProgramId = builder.miniProgramId;
        miniProgramPath = builder.miniProgramPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    @Override
    public String toString() {
        // Used in log lines; prints all three fields as they are, with nulls shown as "null".
        return "MiniProgramParams{appId=" + appId + ", miniProgramId=" + miniProgramId
                + ", miniProgramPath=" + miniProgramPath + "}";
    }

    /**
     * Setters return the builder for chaining, and each build() makes a new instance from the
     * current values, so one builder can make several.
     */
    public static class Builder {
        private String appId;
        private String miniProgramId;
        private String miniProgramPath;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setMiniProgramId(String miniProgramId) {
            this.miniProgramId = miniProgramId;
            return this;
        }

        public Builder setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        public MiniProgramParams build() {
            return new MiniProgramParams(this);
        }
    }
}
