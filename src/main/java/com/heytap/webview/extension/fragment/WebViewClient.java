package com.heytap.webview.extension.fragment;

/**
 * WebViewClient基类: the client of a {@link WebExtFragment}'s WebView; pages load in place.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    protected final WebExtFragment fragment;

    public WebViewClient(WebExtFragment fragment) {
        this.fragment = fragment;
    }
}
