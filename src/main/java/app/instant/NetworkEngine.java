/*
 * Turns generic GET or POST request objects into ProtostuffRequest instances and runs them as
 * high-priority callback transactions, using the dispatcher and cache held by the wrapped
 * NetworkManager. The keyed execute overloads build the request with createRequest, attach a retry
 * handler and pass it to the BaseRequest overload. That overload stamps the app version, fills in
 * a DefaultRetryHandler when none is set, and starts the transaction. createRequest chooses the
 * method, URL, body or cache strategy, result class, headers and tag.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.network.internal.BaseRequest;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.IRequest;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.AppVersionUtil;
import com.nearme.transaction.BaseTransaction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class NetworkEngine implements Component2 {
    private final NetworkManager requestEngine;

    public static String networkType = "network";
    public static String offlineType = "offline";
    public static String certificateType = "certificate";

    public NetworkEngine(NetworkManager requestEngine) {
        this.requestEngine = requestEngine;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {
        requestEngine.start();
    }

    @Override
    public String getName() {
        return "netengine";
    }


    /**
     * When the key is non-null, its string becomes the request tag. A null retryHandler here is
     * later replaced by the default one.
     */
    public <T> void execute(com.nearme.transaction.TransactionKey key, IRequest request, com.nearme.network.internal.RequestErrorListener retryHandler, HashMap<String, String> headers, com.nearme.transaction.RequestCallback<T> callback) {
        String token = null;
        if (key != null) {
            token = key.getKey();
        }
        ProtostuffRequest protoReq = createRequest(token, request, headers);
        protoReq.setRetryHandler(retryHandler);
        execute(protoReq, callback);
    }

    /**
     * This form passes no retry handler, so the default handler is used.
     */
    public <T> void execute(com.nearme.transaction.TransactionKey key, IRequest request, HashMap<String, String> headers, com.nearme.transaction.RequestCallback<T> callback) {
        execute(key, request, null, headers, callback);
    }

    /**
     * This accepts any BaseRequest, not only those from createRequest. The app version comes from
     * the engine's context on every call, and the request's tag is copied onto the transaction.
     */
    public  <T> void execute(BaseRequest<T> request, com.nearme.transaction.RequestCallback<T> callback) {

        request.setVersion(AppVersionUtil.getVersionCode(requestEngine.getContext()), AppVersionUtil.getVersionName(requestEngine.getContext()));

        // 如果没有设置重试机制，则需要设置为默认机制
        if (request.getRetryHandler() == null) {
            request.setRetryHandler(new DefaultRetryHandler());
        }

        final CallbackTransaction task = new CallbackTransaction(request, requestEngine.getRequestDispatcher(), requestEngine.getCache(1), BaseTransaction.Priority.HIGH);
        task.setCallback(callback);
        task.setTag(request.getTag());
        task.start();
    }

    public void registerListener(com.nearme.network.internal.NetworkListener listener) {
        requestEngine.addIpCacheListener(listener);
    }

    /**
     * Any request that is not a PostRequest is cast to GetRequest, so another IRequest type throws
     * ClassCastException. The method code passed to the constructor is 1 for POST and 0 for GET.
     */
    public final <T> ProtostuffRequest<T> createRequest(final String event, final IRequest request, HashMap<String, String> headers) {
        ProtostuffRequest protostuffRequest;

        if (request instanceof PostRequest) {
            // 1: POST
            protostuffRequest = new ProtostuffRequest<>(1, request.getUrl());
            // POST bodies are sent without gzip. A null body is left unset rather than replaced.
            protostuffRequest.setEnableGzip(false);
            com.nearme.network.internal.BodyProvider requestBody = ((PostRequest) request).getRequestBody();
            if (requestBody != null) {
                protostuffRequest.setRequestBody(requestBody);
            }

        } else {
            GetRequest getRequest = (GetRequest) request;
            // For GET the URL comes from generateRequestBody rather than getUrl. Only GET requests
            // get a cache strategy.
            String url = getRequest.generateRequestBody();
            // 0: GET
            protostuffRequest = new ProtostuffRequest<>(0, url);
            protostuffRequest.setCacheStragegy(getRequest.cacheStrategy());
        }

        // setClazz also instantiates the result class, so a class without a usable no-argument
        // constructor fails here with IllegalAccessError.
        protostuffRequest.setClazz(request.getResultDtoClass());

        // headers
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);

                try {
                    // Header values are URL-encoded as UTF-8, so a value such as "a b" is sent as
                    // "a+b". A value that encodes to empty is dropped, and an encoding exception
                    // skips only that header.
                    value = URLEncoder.encode(value,"UTF-8");
                    if (!TextUtils.isEmpty(value)){
                        protostuffRequest.addHeader(key, value);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
        }
        // A null event leaves the request's tag unchanged.
        if (event != null) {
            protostuffRequest.setTag(event);
        }

        return protostuffRequest;
    }
}
