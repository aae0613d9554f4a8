/*
 * Process-wide singleton facade for the WebView static-resource cache that forwards every call to
 * one WebViewCacheImpl created with the manager. init checks its arguments before delegating. The
 * other methods pass straight through, so their argument handling is the implementation's. The
 * class javadoc asks for init before caching or fetching the executor.
 */
package com.ixtavio.cmn.biz.web.cache.api;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.ixtavio.cmn.biz.web.cache.internal.IWebViewCache;
import com.ixtavio.cmn.biz.web.cache.internal.WebViewCacheImpl;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * WebView 本地静态缓存管理者.
 * 使用方式：
 * 先执行init方法进行初始化，
 * 然后调用startCacheResource方法进行静态资源的缓存，或通过getExecutor获取线程池ThreadPoolExecutor。
 */
public class WebViewCacheManager implements IWebViewCache {
    private static final byte[] LOCK = new byte[0];
    /**
     * volatile guarantees that a thread seeing a non-null reference also sees a fully constructed
     * manager, which the double-checked locking in getInstance depends on.
     */
    private static volatile WebViewCacheManager sWebViewCacheManager = null;
    private IWebViewCache mIWebViewCache;

    private WebViewCacheManager() {
        mIWebViewCache = new WebViewCacheImpl();
    }

    /**
     * 获取单例WebViewCacheManager.
     *
     * @return WebViewCacheManager
     */
    public static WebViewCacheManager getInstance() {
        // The unlocked check avoids synchronizing once the instance exists; the second check under
        // LOCK stops two threads that both saw null from creating two managers.
        if (null == sWebViewCacheManager) {
            synchronized (LOCK) {
                if (null == sWebViewCacheManager) {
                    sWebViewCacheManager = new WebViewCacheManager();
                }
            }
        }
        return sWebViewCacheManager;
    }

    @Override
    public void init(Context context, InitParams initParams) {
        try {
            // A null context or initParams raises a checked Exception; it and any Throwable from
            // the implementation's init are rethrown unwrapped by sneakyThrow.
            if (context == null || initParams == null) {
                throw new Exception("init params error");
            }
            mIWebViewCache.init(context, initParams);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public WebResourceResponse loadResourceFormLocalCache(String url) {
        return mIWebViewCache.loadResourceFormLocalCache(url);
    }

    @Override
    public void startCacheResource(final List<CacheResourceRequest> cacheResourceRequests) {
        mIWebViewCache.startCacheResource(cacheResourceRequests);
    }

    @Override
    public void startCacheResource(final String url, final String md5) {
        mIWebViewCache.startCacheResource(url, md5);
    }

    @Override
    public ThreadPoolExecutor getExecutor() {
        return mIWebViewCache.getExecutor();
    }

    /**
     * 原样抛出异常，不做包装.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
