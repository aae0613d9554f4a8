/*
 * Callback given a failed request and its exception; it may throw a BaseDALException itself.
 */
package com.nearme.network.internal;

import com.nearme.network.exception.BaseDALException;

/**
 * 请求异常监听器
 */
public interface RequestErrorListener {
    void onFailure(Request request, BaseDALException ex) throws BaseDALException;
}
