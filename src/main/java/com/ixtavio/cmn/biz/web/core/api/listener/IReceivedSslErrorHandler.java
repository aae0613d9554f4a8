/*
 * Callback receiving the SslErrorHandler and SslError reported for a page's SSL failure.
 */
package com.ixtavio.cmn.biz.web.core.api.listener;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/**
 * ssl拦截处理器.
 */
public interface IReceivedSslErrorHandler {

    void onReceivedSslError(SslErrorHandler handler, SslError error);
}
