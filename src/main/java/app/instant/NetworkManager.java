/*
 * Owns the request dispatcher and the caches, and is the entry point for sending requests. The
 * constructor sets the global context, creates a dispatcher bound to this object, installs
 * interceptors and starts the remote config and DNS helpers; start then starts the dispatcher.
 * execute sends a request through a new CachingExecutor with a new retry handler. It uses this
 * object as the CacheSource, whose getCache returns caches given directly or fetched lazily from a
 * CacheProvider.
 */
package app.instant;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.cache.Cache;
import com.nearme.network.cache.CacheSource;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;
import com.nearme.network.ipcache.IpCacheInterceptor;
import com.nearme.network.ipcache.IpCacheListenerInterceptor;
import com.nearme.network.proto.ProtoBaseRequest;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.IRequest;
import com.nearme.network.request.PostRequest;
import com.nearme.network.util.NetAppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetworkManager implements CacheSource {
    private final Context context;
    private final NetworkDispatcher requestDispatcher;

    private Cache memoryCache;
    private Cache diskCache;
    private Cache offlineCache;
    private CacheProvider cacheProvider;
    private HttpDnsInterceptor interceptor;

    public NetworkManager(Context context, CacheProvider cacheProvider) throws Exception {
        this(context, cacheProvider, null, null, null);
    }

    public NetworkManager(Context context, Cache memoryCache, Cache diskCache, Cache offlineCache) throws Exception {
        this(context, null, memoryCache, diskCache, offlineCache);
    }

    private NetworkManager(Context context, CacheProvider cacheProvider, Cache memoryCache, Cache diskCache, Cache offlineCache) throws Exception {
        if (context == null) {
            throw new Exception("context cannot be null");
        }
        this.context = context;

        NetAppUtil.setContext(context);
        NetStatusManager.getInstance(context).fetchNetSsid();

        // Interceptors are added in this order: IP cache, hostname verifier, then HTTP DNS. The
        // HTTP DNS interceptor is kept in a field so addIpCacheListener can pair listeners with
        // it.
        requestDispatcher = DispatcherFactory.getInstance().createDispatcher(this);
        requestDispatcher.addInterceptor(new IpCacheInterceptor());

        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.offlineCache = offlineCache;
        this.cacheProvider = cacheProvider;

        interceptor = new HttpDnsInterceptor();
        requestDispatcher.addInterceptor(new HttpDnsHostnameVerifier());
        requestDispatcher.addInterceptor(interceptor);

        // RemoteConfig.init loads the stored config and keeps this manager, so its later fetches
        // go through this object's execute.
        RemoteConfig.init(this);
        HttpDnsManager.getInstance().setDispatcher(this);
        GatewayCommandHandler.getInstance().init();
    }

    public void start() {
        requestDispatcher.start();
    }

    public final NetworkDispatcher getRequestDispatcher() {
        return requestDispatcher;
    }

    public final Context getContext() {
        return context;
    }

    public <T> T executeWithTag(String tag, IRequest request, HashMap<String, String> headers) throws BaseDALException {
        BaseRequest<T> realRequest = buildProtoRequest(tag, request, headers);
        return execute(realRequest);
    }

    public <T> T execute(BaseRequest<T> request) throws BaseDALException {
        request.setVersion(AppContextHolder.getVersionCode(context), AppContextHolder.getVersionName(context));

        // A new executor and retry handler on each call keep DefaultRetryHandler's one-retry limit
        // separate for each request.
        RequestExecutor executor = new CachingExecutor<>(requestDispatcher, this);
        DefaultRetryHandler retryHandler = new DefaultRetryHandler();
        request.setRetryHandler(retryHandler);
        return (T) executor.execute(request);
    }

    /**
     * Goes straight to the dispatcher, skipping version stamping, the cache and the retry handler.
     */
    public NetworkResponse executeNetwork(Request request) throws BaseDALException {
        return requestDispatcher.execute(request);
    }

    public void addIpCacheListener(NetworkListener listener) {
        requestDispatcher.addInterceptor(new IpCacheListenerInterceptor(listener, interceptor));
    }

    public final <T> ProtoBaseRequest<T> buildProtoRequest(String tag, IRequest req, HashMap<String, String> headers) {
        ProtoBaseRequest request;
        // Post requests use method code 1 with their own URL. Any IRequest that is not a
        // PostRequest is cast to GetRequest, so another type throws ClassCastException. Get
        // requests use method 0, a URL built by generateRequestBody, and their cache strategy.
        if (req instanceof PostRequest) {
            request = new ProtoBaseRequest(1, req.getUrl());
            PostRequest postRequest = (PostRequest) req;
            request.setEnableGzip(postRequest.gzip());
            BodyProvider requestBody = postRequest.getRequestBody();
            if (requestBody != null) {
                request.setRequestBody(requestBody);
            }
        } else {
            GetRequest getRequest = (GetRequest) req;
            String urlParams = getRequest.generateRequestBody();
            request = new ProtoBaseRequest(0, urlParams);
            request.setCacheStragegy(getRequest.cacheStrategy());
        }
        request.setClazz(req.getResultDtoClass());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String value = entry.getValue();
                try {
                    // Header values are URL-encoded as UTF-8, so for example a space becomes +. If
                    // encoding fails, the raw value is kept.
                    value = URLEncoder.encode(entry.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                request.addHeader(entry.getKey(), value);
            }
        }
        if (tag != null) {
            request.setTag(tag);
        }
        return request;
    }

    private Cache getMemoryCache() {
        // Asks the provider only while the slot is empty. If there is no provider, or it returns
        // null, the slot stays null and the provider is asked again on the next call. The disk and
        // offline getters below work the same way.
        if (memoryCache == null) {
            synchronized (this) {
                if (memoryCache == null && cacheProvider != null) {
                    memoryCache = cacheProvider.getMemoryCache();
                }
            }
        }
        return memoryCache;
    }

    private Cache getDiskCache() {
        if (diskCache == null) {
            synchronized (this) {
                if (diskCache == null && cacheProvider != null) {
                    diskCache = cacheProvider.getDiskCache();
                }
            }
        }
        return diskCache;
    }

    private Cache getOfflineCache() {
        if (offlineCache == null) {
            synchronized (this) {
                if (offlineCache == null && cacheProvider != null) {
                    offlineCache = cacheProvider.getOfflineCache();
                }
            }
        }
        return offlineCache;
    }

    @Override
    public Cache getCache(int type) {
        // Type codes are 0 memory, 1 disk and 2 offline; any other code returns null.
        switch (type) {
            case 0:
                return getMemoryCache();
            case 1:
                return getDiskCache();
            case 2:
                return getOfflineCache();
        }
        return null;
    }

    public interface CacheProvider {
        Cache getMemoryCache();

        Cache getDiskCache();

        Cache getOfflineCache();
    }
}
