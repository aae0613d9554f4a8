/*
 * Callback invoked when the WebView is closed.
 */
package com.ixtavio.cmn.biz.web.core.api.listener;

/**
 * webView的关闭事件回调.
 */
public interface IWebActionListener {

    void onWebViewClose();
}
