/*
 * Moves the web view back one history entry. When there is no earlier entry, or no web view at
 * all, it finishes the activity instead. The work is posted to the UI thread, and the page is
 * answered success right away, before that work runs.
 */
package com.platform.usercenter.uws.executor.jump;

import android.app.Activity;
import android.webkit.WebView;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Goes back one page in the web view, or leaves the screen when there is no page before.
 */
@Keep
@UwsSecurityExecutor(score = 0)
public class GoBackExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) {
        Activity activity = host.getActivity();
        // The web view is fetched on the calling thread but is used only inside the posted block.
        WebView webView = host.getWebView(WebView.class);
        activity.runOnUiThread(() -> {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        });
        // The success answer does not wait for the posted navigation or finish.
        invokeSuccess(response);
    }
}
