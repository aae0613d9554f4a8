package com.ixtavio.cmn.biz.web.activity.api;

/**
 * What the web page activity is started with: the url it loads.
 */
public class WebActivityInitParams {
    public final String loadUrl;

    private WebActivityInitParams(Builder builder) {
        loadUrl = builder.loadUrl;
    }

    /**
     * 构建者.
     */
    public static class Builder {
        private String loadUrl;

        public Builder setLoadUrl(String loadUrl) {
            this.loadUrl = loadUrl;
            return this;
        }

        public WebActivityInitParams build() {
            return new WebActivityInitParams(this);
        }
    }
}
