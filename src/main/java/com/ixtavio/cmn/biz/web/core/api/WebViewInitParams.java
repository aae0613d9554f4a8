package com.ixtavio.cmn.biz.web.core.api;

import com.ixtavio.cmn.biz.web.core.api.listener.IReceivedSslErrorHandler;
import com.ixtavio.cmn.biz.web.core.api.listener.IWebActionListener;

/**
 * WebView初始化参数: the listener told when the web view closes and the handler that decides on
 * ssl errors (without one, a page with an ssl error is cancelled).
 */
public class WebViewInitParams {
    public final IWebActionListener webActionListener;
    public final IReceivedSslErrorHandler receivedSslErrorHandler;

    private WebViewInitParams(Builder builder) {
        webActionListener = builder.webActionListener;
        receivedSslErrorHandler = builder.receivedSslErrorHandler;
    }

    /**
     * 构建者.
     */
    public static class Builder {
        private IWebActionListener webActionListener;
        private IReceivedSslErrorHandler receivedSslErrorHandler;

        public Builder setWebActionListener(IWebActionListener webActionListener) {
            this.webActionListener = webActionListener;
            return this;
        }

        public Builder setReceivedSslErrorHandler(IReceivedSslErrorHandler receivedSslErrorHandler) {
            this.receivedSslErrorHandler = receivedSslErrorHandler;
            return this;
        }

        public WebViewInitParams build() {
            return new WebViewInitParams(this);
        }
    }
}
