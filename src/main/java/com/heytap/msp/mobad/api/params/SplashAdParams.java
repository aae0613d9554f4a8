/*
 * Immutable splash ad options. A Builder collects them through chained setters, and build()
 * assigns each one to a final field, so changing the builder later does not affect an already
 * built SplashAdParams.
 */
package com.heytap.msp.mobad.api.params;

import android.view.View;

/**
 * 开屏广告参数: fetch timeout (ms), the app's title and description, whether a preload page shows
 * while fetching, and the app's own bottom area kept under the ad.
 */
public class SplashAdParams {
    public final long fetchTimeout;
    public final String title;
    public final String desc;
    public final boolean showPreLoadPage;
    public final View bottomArea;

    private SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        title = builder.title;
        desc = builder.desc;
        showPreLoadPage = builder.showPreLoadPage;
        bottomArea = builder.bottomArea;
    }

    public static class Builder {
        /**
         * The timeout is 3000 ms (3 seconds) unless setFetchTimeout is called; the other options
         * default to null or false.
         */
        private long fetchTimeout = 3000L;
        private String title;
        private String desc;
        private boolean showPreLoadPage;
        private View bottomArea;

        /**
         * Each setter returns this so calls chain, e.g. new
         * Builder().setFetchTimeout(5000).setTitle(t).build().
         */
        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setShowPreLoadPage(boolean showPreLoadPage) {
            this.showPreLoadPage = showPreLoadPage;
            return this;
        }

        public Builder setBottomArea(View bottomArea) {
            this.bottomArea = bottomArea;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new SplashAdParams holding the
         * builder's current values.
         */
        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
