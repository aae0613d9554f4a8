/*
 * Builds a WebView with JavaScript and DOM storage turned on inside a FrameLayout that callers add
 * to their screen, and routes its page events through an inner WebViewClient. The client serves
 * requests from the shared web view cache, tracks whether the main page failed, and hands SSL
 * errors to the configured handler or cancels them. reInitWebView and closeWebView both tear down
 * the current WebView, but only reInitWebView builds a replacement, so after closeWebView the
 * widget holds a destroyed WebView.
 */
package com.ixtavio.cmn.biz.web.core.apiimpl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.biz.web.cache.api.WebViewCacheManager;
import com.ixtavio.cmn.biz.web.core.api.WebViewInitParams;

/**
 * A WebView in a root layout. Resources found in the web view cache are served from it; a main
 * page that fails to load puts the widget in its error page until the next page starts.
 */
public class WebWidget {
    private static final String TAG = "WebWidget";

    private final Context mContext;
    private final WebViewInitParams mInitParams;
    private final FrameLayout mRootView;
    private WebView mWebView;
    /**
     * Set by a main-frame load error and cleared when any page starts loading.
     */
    private boolean mInErrorPage;

    public WebWidget(Context context, WebViewInitParams initParams) {
        mContext = context;
        mInitParams = initParams;
        mRootView = new FrameLayout(context);
        initWebView();
    }

    private void initWebView() {
        mWebView = new WebView(mContext);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WidgetWebViewClient());
        mRootView.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A new WebView starts outside the error state.
        mInErrorPage = false;
    }

    private void destroyWebView() {
        // The view is detached from the layout before stopLoading and destroy, so the destroyed
        // WebView is not left on screen.
        mRootView.removeView(mWebView);
        mWebView.stopLoading();
        mWebView.destroy();
    }

    public void showWebPage(String url) {
        LogTool.d(TAG, "showWebPage url=" + url);
        mWebView.loadUrl(url);
    }

    /**
     * Destroys the web view and tells the listener, if one was given.
     */
    public void closeWebView() {
        destroyWebView();
        if (mInitParams != null && mInitParams.webActionListener != null) {
            mInitParams.webActionListener.onWebViewClose();
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public boolean isInErrorPage() {
        return mInErrorPage;
    }

    /**
     * Returns false when there is no history, which lets WebActivity finish on back.
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Puts a new web view in place of the current one.
     */
    public void reInitWebView() {
        destroyWebView();
        // The replacement loses the old view's history and gets a fresh client and settings.
        initWebView();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public WebSettings getWebSettings() {
        return mWebView.getSettings();
    }

    private class WidgetWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mInErrorPage = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors for images, scripts and other subresources are ignored; only a failure of the
            // main page marks the error page.
            if (request.isForMainFrame()) {
                LogTool.d(TAG, "onReceivedError url=" + request.getUrl() + ", error=" + error.getDescription());
                mInErrorPage = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (mInitParams != null && mInitParams.receivedSslErrorHandler != null) {
                mInitParams.receivedSslErrorHandler.onReceivedSslError(handler, error);
            } else {
                // Cancelling stops the load of the page whose certificate failed.
                handler.cancel();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This runs on a background thread; a null from the cache means the WebView fetches
            // the url from the network as usual.
            return WebViewCacheManager.getInstance().loadResourceFormLocalCache(request.getUrl().toString());
        }
    }
}
