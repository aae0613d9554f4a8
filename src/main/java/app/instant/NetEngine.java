/*
 * Gives callers synchronous and asynchronous ways to run requests on a NetworkManager, and adapts
 * the provider's named object caches to the network Cache interface. Asynchronous calls all end in
 * startAsync, which stamps the app version on the request and runs it as a high-priority
 * RequestTransaction whose listener gets the result. The manager serves both as the request
 * dispatcher's source and as the response cache for those transactions.
 */
package app.instant;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.cache.Cache;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;
import com.nearme.network.internal.RequestErrorListener;
import com.nearme.network.proto.ProtoBaseRequest;
import com.nearme.network.request.IRequest;
import com.nearme.network.util.NetAppUtil;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.ResultListener;
import com.nearme.transaction.TransactionKey;

import java.util.HashMap;

/**
 * @see NetRequestExecutor
 */
public class NetEngine implements NetRequestExecutor, Component2 {
    /**
     * Names under which the cache factories below ask the provider for a cache.
     */
    public static String typeNetwork = "network";
    public static String typeOffline = "offline";
    public static String typeCertificate = "certificate";

    private final NetworkManager dispatcher;

    public NetEngine(NetworkManager manager) {
        this.dispatcher = manager;
    }
    @Override
    public void release() {
        dispatcher.start();
    }

    /**
     * Fetches the cache named network once and returns an adapter that forwards every call to it;
     * the offline and certificate factories work the same way with their own names.
     */
    public static Cache networkCache(CacheProvider cacheProvider){
        final ObjectCache objectCache = cacheProvider.getCache(typeNetwork);
        return new Cache(){

            @Override
            public <K, V> void put(K k, V v) {
                objectCache.put(k, v);
            }

            @Override
            public <K> void update(K key, K value, int option) {
                objectCache.update(key,value,option);
            }

            @Override
            public <K, V> V get(K k) {
                return objectCache.get(k);
            }
        };
    }

    public static Cache offlineCache(CacheProvider cacheProvider){
        final ObjectCache objectCache = cacheProvider.getCache(typeOffline);
        return new Cache(){

            @Override
            public <K, V> void put(K k, V v) {
                objectCache.put(k, v);
            }

            @Override
            public <K> void update(K key, K value, int option) {
                objectCache.update(key,value,option);
            }

            @Override
            public <K, V> V get(K k) {
                return objectCache.get(k);
            }
        };
    }

    public static Cache certificateCache(CacheProvider cacheProvider){
        final ObjectCache objectCache = cacheProvider.getCache(typeCertificate);
        return new Cache(){

            @Override
            public <K, V> void put(K k, V v) {
                objectCache.put(k, v);
            }

            @Override
            public <K> void update(K key, K value, int option) {
                objectCache.update(key,value,option);
            }

            @Override
            public <K, V> V get(K k) {
                return objectCache.get(k);
            }
        };
    }

    public <T> void requestAsyncWithRetry(TransactionKey tag, IRequest request, RequestErrorListener retryHandler,
                      HashMap<String, String> headers, ResultListener<T> listener) {
        // A null tag gives a null key; without a caller handler a DefaultRetryHandler is used.
        ProtoBaseRequest baseRequest = dispatcher.buildProtoRequest(tag != null ? tag.getKey() : null,
                request, headers);
        baseRequest.setRetryHandler(retryHandler != null ? retryHandler : new DefaultRetryHandler());
        startAsync(baseRequest, listener);
    }

    @Override
    public <T> void requestAsync(TransactionKey tag, IRequest request, HashMap<String, String> headers,
                      ResultListener<T> listener) {
        this.requestAsyncWithRetry(tag, request, null, headers, listener);
    }

    @Override
    public <T> T requestSync(TransactionKey tag, IRequest request, HashMap<String, String> headers) throws BaseDALException {
        // Runs on the calling thread and throws BaseDALException on failure, unlike the async
        // paths, which report failures to the listener.
        return dispatcher.executeWithTag(tag != null ? tag.getKey() : null, request, headers);
    }

    public <T> T execute(BaseRequest<T> request) throws BaseDALException {
        T response = dispatcher.execute(request);
        return response;
    }

    /**
     * Always replaces any retry handler already on the request with a DefaultRetryHandler.
     */
    public <T> void executeAsync(BaseRequest<T> request, ResultListener<T> listener) {
        request.setRetryHandler(new DefaultRetryHandler());
        startAsync(request, listener);
    }

    private <T> void startAsync(BaseRequest<T> request, ResultListener<T> listener) {
        // The version code and name are read from the manager's context on each call.
        request.setVersion(AppContextHolder.getVersionCode(dispatcher.getContext()),
                AppContextHolder.getVersionName(dispatcher.getContext()));
        // The manager is passed as the cache source, so the transaction's CachingExecutor can
        // answer from its cache.
        RequestTransaction<T> transaction = new RequestTransaction<T>(request,
                dispatcher.getRequestDispatcher(), dispatcher, BaseTransaction.Priority.HIGH);
        transaction.setListener(listener);
        transaction.setTag(request.getTag());
        transaction.start();
    }

    @Override
    public NetworkResponse executeNetwork(Request request) throws BaseDALException {
        return dispatcher.executeNetwork(request);
    }

    @Override
    public void addNetworkListener(NetworkListener listener) {
        // Listeners are registered through the manager's IP cache listener list.
        dispatcher.addIpCacheListener(listener);
    }

    @Override
    public void setCacheDir(String publicKey) {
        // The value is handed straight to NetAppUtil as the cache directory.
        NetAppUtil.setCacheDir(publicKey);
    }

    /**
     * Nothing to set up; the manager passed to the constructor carries all state.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        return "netengine";
    }
}
