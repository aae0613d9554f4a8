package com.ixtavio.cmn.biz.web.cache.internal;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.ixtavio.cmn.biz.web.cache.api.CacheResourceRequest;
import com.ixtavio.cmn.biz.web.cache.api.InitParams;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * WebView 本地静态资源缓存.
 */
public interface IWebViewCache {
    void init(Context context, InitParams initParams);

    /**
     * The cached resource of the url, or null when it is not cached.
     */
    WebResourceResponse loadResourceFormLocalCache(String url);

    void startCacheResource(List<CacheResourceRequest> cacheResourceRequests);

    /**
     * Downloads the url into the cache; a given md5 must match the downloaded bytes.
     */
    void startCacheResource(String url, String md5);

    ThreadPoolExecutor getExecutor();
}
