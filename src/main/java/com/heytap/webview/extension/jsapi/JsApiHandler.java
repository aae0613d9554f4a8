/*
 * Defines the single callback through which a JS API request is answered.
 */
package com.heytap.webview.extension.jsapi;

public interface JsApiHandler {
    void execute(JsApiHost jsApiHost, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse);
}
