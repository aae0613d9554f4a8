/*
 * Wraps the base network executor with a response cache and an offline fallback. For each request,
 * executeRequest uses shouldUseCache to decide whether caching applies. If it does,
 * getCachedResponse loads a cached copy and adds a validator header taken from it. The request
 * then goes to the network: a good 200 answer is stored, and the cached copy is returned when the
 * call fails or gets another code. The Cache is fetched lazily from the CacheSource on first use
 * and then kept in the field.
 */
package app.instant;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.network.cache.Cache;
import com.nearme.network.cache.CacheSource;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.util.Constants;

import java.util.Map;

public class CachingExecutor<T> extends BaseNetworkExecutor<T> {
    /**
     * Stays null until the first request that uses the cache. With no source, or a source that
     * returns null, every lookup and store is skipped.
     */
    private Cache cache;
    private CacheSource cacheSource;

    public CachingExecutor(NetworkDispatcher dispatcher, CacheSource cacheSource) {
        super(dispatcher);
        this.cacheSource = cacheSource;
    }

    @Override
    protected NetworkResponse executeRequest(BaseRequest request) throws BaseDALException {
        NetworkResponse networkResponse = null;
        if (Constants.debuggable) {
            Log.i("network", "NetRequireCacheStore, execute: " + request.getOriginUrl());
        }
        boolean shouldUseCache = shouldUseCache(request);
        if (shouldUseCache) {
            BaseDALException baseDALException = null;
            if (cache == null && cacheSource != null) {
                // Type 1 is the slot that NetworkManager.getCache maps to its disk cache.
                cache = cacheSource.getCache(1);
            }
            // This must run before the network call, because it may add the x-if-none-match header
            // that the network request then carries.
            NetworkResponse cachedResponse = getCachedResponse(request);
            // Force-offline mode never reaches the network. A missing copy yields a locally built
            // 504 whose sent time is -1 and whose received time is now.
            if (request.getCacheControl() != null && request.getCacheControl().isForceUseOfflineCache()) {
                if (cachedResponse == null) {
                    NetworkResponse networkResponse2 = new NetworkResponse();
                    networkResponse2.statusCode = 504;
                    networkResponse2.setStatusMsg("Unsatisfiable Request forceUseOfflineCache");
                    networkResponse2.setSentTimeMillis(-1);
                    networkResponse2.setReceivedResponseAtMillis(System.currentTimeMillis());
                    return networkResponse2;
                }
                return cachedResponse;
            }
            try {
                networkResponse = super.executeRequest(request);
                if (networkResponse != null && networkResponse.getCode() == 200) {
                    if (cache != null && request.isCacheable()) {
                        try {
                            // Null or empty bodies are not stored, so a later miss goes to the
                            // network instead of returning an empty copy.
                            if (!(networkResponse.data == null || networkResponse.data.length <= 0)) {
                                cache.put(request.getCacheKey(request.getOriginUrl()), networkResponse);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                    if (Constants.debuggable) {
                        Log.i("network", "NetRequireCacheStore, execute end: " + request.getOriginUrl());
                    }
                    return networkResponse;
                }
            } catch (Exception e) {
                if (Constants.debuggable) {
                    e.printStackTrace();
                }
                // Other exceptions are wrapped so they leave this method as BaseDALException.
                baseDALException = e instanceof BaseDALException ? (BaseDALException) e : new BaseDALException(e);
            }
            // a cached copy wins over a failed or non-200 network answer
            if (cachedResponse != null) {
                return cachedResponse;
            }
            // With no cached copy, the saved failure is rethrown. Otherwise the non-200 or null
            // network response, for example a 304, is passed back as is.
            if (baseDALException != null) {
                throw baseDALException;
            }
            return networkResponse;
        }
        return super.executeRequest(request);
    }

    private boolean shouldUseCache(BaseRequest<?> request) {
        // Method code 1, the code buildProtoRequest gives to PostRequest, always bypasses the
        // cache. Otherwise caching applies unless the cache control says noCache or noStore.
        if (request.getMethod() == 1) {
            return false;
        }
        if (request.getCacheControl() == null) {
            return true;
        }
        if (!(request.getCacheControl() == null || request.getCacheControl().noCache() || request.getCacheControl().noStore())) {
            return true;
        }
        return false;
    }

    private NetworkResponse getCachedResponse(BaseRequest<?> request) {
        if (cache == null || !request.isCacheable()) {
            return null;
        }
        NetworkResponse response = cache.get(request.getCacheKey(request.getOriginUrl()));
        if (response == null || response.headers == null) {
            return response;
        }
        String etag = findEtag(response.headers);
        if (TextUtils.isEmpty(etag)) {
            return response;
        }
        request.addHeader("x-if-none-match", etag);
        return response;
    }

    /**
     * Keys are matched case-insensitively, and if several match, the last one iterated wins. No
     * match gives an empty string, which the caller treats as no etag.
     */
    private String findEtag(Map<String, String> map) {
        String result = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("x-etag")) {
                result = entry.getValue();
            }
        }
        return result;
    }
}
