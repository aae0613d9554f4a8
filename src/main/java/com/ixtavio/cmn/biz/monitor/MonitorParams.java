/*
 * Immutable options set through Builder: whether to replace the URL, whether to retry, and a delay
 * in milliseconds. Each field is copied from the builder once, in the constructor. Unless set,
 * needReplaceUrl is true, needRetry is false and delayMill is 0.
 */
package com.ixtavio.cmn.biz.monitor;

public class MonitorParams {

    public final boolean needReplaceUrl;
    public final boolean needRetry;
    public final long delayMill;

    private MonitorParams(MonitorParams.Builder builder) {
        needReplaceUrl = builder.needReplaceUrl;
        needRetry = builder.needRetry;
        delayMill = builder.delayMill;
    }

    public static class Builder {

        /**
         * Defaults to true, unlike the other two options.
         */
        private boolean needReplaceUrl = true;
        private boolean needRetry;
        private long delayMill;

        public Builder setNeedReplaceUrl(boolean needReplaceUrl) {
            this.needReplaceUrl = needReplaceUrl;
            return this;
        }

        public Builder setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
            return this;
        }

        public Builder setDelayMill(long delay) {
            this.delayMill = delay;
            return this;
        }

        public MonitorParams build() {
            return new MonitorParams(this);
        }
    }
}
