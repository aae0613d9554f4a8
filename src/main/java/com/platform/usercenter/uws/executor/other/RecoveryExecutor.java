/*
 * Reloads the host's web view by posting reload to the view's thread, and answers success at once
 * without waiting for the reload.
 */
package com.platform.usercenter.uws.executor.other;

import android.webkit.WebView;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Loads the page again, to recover it after an error.
 */
@Keep
@UwsSecurityExecutor(score = 0)
public class RecoveryExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) {
        WebView webView = host.getWebView(WebView.class);
        // Posting runs the reload on the view's UI thread. The method reference is bound to this
        // webView instance.
        webView.post(webView::reload);
        invokeSuccess(response);
    }
}
