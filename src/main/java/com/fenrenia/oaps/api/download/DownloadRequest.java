package com.fenrenia.oaps.api.download;

/**
 * One download request: the package, the module asking and the download token the game server
 * gave for it. Made with builder().
 */
public class DownloadRequest {
    final String pkg;
    final String module;
    final String token;

    private DownloadRequest(Builder builder) {
        pkg = builder.pkg;
        module = builder.module;
        token = builder.token;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String pkg;
        private String module;
        private String token;

        public Builder pkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
