package com.fenrenia.oaps.api.download;

/**
 * One download request: the package, the module asking and the download token the game server
 * gave for it. Made with b().
 */
public class e {
    final String pkg;
    final String module;
    final String token;

    private e(Builder builder) {
        pkg = builder.pkg;
        module = builder.module;
        token = builder.token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String pkg;
        private String module;
        private String token;

        public Builder a(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder b(String module) {
            this.module = module;
            return this;
        }

        public Builder c(String token) {
            this.token = token;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
