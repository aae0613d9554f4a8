package com.heytap.statistics.config;

/**
 * How the statistics SDK runs: debug turns on its log, traceError records uncaught exceptions as
 * events.
 */
public class SDKConfig {
    public final boolean debug;
    public final boolean traceError;

    private SDKConfig(Builder builder) {
        debug = builder.debug;
        traceError = builder.traceError;
    }

    public static class Builder {
        private boolean debug;
        private boolean traceError;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTraceError(boolean traceError) {
            this.traceError = traceError;
            return this;
        }

        public SDKConfig build() {
            return new SDKConfig(this);
        }
    }
}
