package com.heytap.webview.extension.fragment;

import android.webkit.WebViewClient;

/**
 * WebViewClient基类: the client of a {@link WebExtFragment}'s WebView; pages load in place.
 */
public class h extends WebViewClient {

    protected final WebExtFragment fragment;

    public h(WebExtFragment fragment) {
        this.fragment = fragment;
    }
}
