/*
 * Gives a JS API handler the activity, the WebView cast to a requested subclass, and a way to
 * observe the lifecycle.
 */
package com.heytap.webview.extension.jsapi;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

public interface JsApiHost {
    void addLifecycleObserver(LifecycleObserver lifecycleObserver);

    FragmentActivity getActivity();

    <T extends WebView> T getWebView(Class<T> cls);
}
