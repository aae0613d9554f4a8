/*
 * Exposes AppJsInterface's account and device data to a web page, built from the given context.
 */
package com.nearme.play.sdk.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 白名单网页里的 "android" 对象：提供 AppJsInterface 的账号与设备信息。
 */
public class H5JsInterface extends AppJsInterface {

    public H5JsInterface(Context context, WebView webView) {
        super(context);
    }
}
