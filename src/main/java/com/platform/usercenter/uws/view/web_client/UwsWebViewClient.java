/*
 * Drives the fragment's error view from WebView load events. onPageStarted clears a per-load error
 * flag. onReceivedError sets the flag and shows the failure, for the main frame only.
 * onPageFinished hides the loading view only when no main-frame error came in during that load.
 */
package com.platform.usercenter.uws.view.web_client;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.heytap.webview.extension.fragment.WebViewClient;
import com.platform.usercenter.uws.util.UwsNoNetworkUtil;
import com.platform.usercenter.uws.view.UwsWebExtFragment;
import com.platform.usercenter.uws.widget.UwsNetStatusErrorView;

/**
 * The UWS page's web view client: a page that fails to load shows the error view (tapping it
 * retries), a page that loads takes it away.
 */
public class UwsWebViewClient extends WebViewClient {
    private final UwsWebExtFragment mFragment;
    /**
     * Kept so that onPageFinished, which also fires after a failed load, does not hide the error
     * that was just shown.
     */
    private boolean mMainFrameError;

    public UwsWebViewClient(UwsWebExtFragment fragment) {
        super(fragment);
        mFragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mMainFrameError = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame() || mFragment.mErrorView == null) {
            return;
        }
        mMainFrameError = true;
        // While the device is still connected, the WebView's own error code is shown. Otherwise
        // ERROR_NO_NETWORK is passed, which shows the message without a code.
        boolean connected = UwsNoNetworkUtil.getDeviceNetStatus(view.getContext()) == UwsNoNetworkUtil.NET_STATUS_CONNECTED;
        mFragment.mErrorView.endLoading(false, connected ? error.getErrorCode() : UwsNetStatusErrorView.ERROR_NO_NETWORK);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mMainFrameError && mFragment.mErrorView != null && mFragment.mErrorView.isLoading()) {
            mFragment.mErrorView.endLoading();
        }
    }
}
