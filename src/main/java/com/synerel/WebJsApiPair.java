/*
 * Pairs a JsApiRequest with a JsApiResponse2 in public fields so the two can be passed around
 * together; it has no behavior.
 */
package com.synerel;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;

public class WebJsApiPair {
    public JsApiRequest jsApiCallback;
    public JsApiResponse2 jsApiEntry;

    public WebJsApiPair(JsApiRequest jsApiCallback, JsApiResponse2 jsApiEntry) {
        this.jsApiCallback = jsApiCallback;
        this.jsApiEntry = jsApiEntry;
    }
}
