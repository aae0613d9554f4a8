/*
 * Turns IRequest objects into ProtoBaseRequest instances and runs them as high-priority
 * RequestTransactions on the NetworkManager's dispatcher. The key-and-header execute overloads
 * call buildRequest and attach the retry listener. They then hand off to the BaseRequest overload,
 * which fills in a default retry handler and starts the transaction. addListener forwards IP cache
 * listeners to the same client.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.RequestErrorListener;
import com.nearme.network.proto.ProtoBaseRequest;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.IRequest;
import com.nearme.network.request.PostRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.RequestCallback;
import com.nearme.transaction.TransactionKey;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetworkEngine2 implements Component2 {
    public static String TYPE_NETWORK = "network";
    public static String TYPE_OFFLINE = "offline";
    public static String TYPE_CERTIFICATE = "certificate";

    private final NetworkManager client;

    public NetworkEngine2(NetworkManager client) {
        this.client = client;
    }

    @Override
    public String getName() {
        return "netengine";
    }

    @Override
    public void init(Context ctx) {

    }

    @Override
    public void release() {
        client.start();
    }

    public <T> void execute(TransactionKey key, IRequest request, RequestErrorListener listener, HashMap<String, String> headers,
                            RequestCallback<T> callback) {
        // A null transaction key leaves the request untagged. Otherwise the key string becomes its
        // tag and, through execute, the transaction's tag.
        ProtoBaseRequest<T> delegate = buildRequest(key != null ? key.getKey() : null, request, headers);
        // A null listener is allowed here, because the next execute step replaces a missing retry
        // handler with DefaultRetryHandler.
        delegate.setRetryHandler(listener);
        execute(delegate, callback);
    }

    public <T> void execute(TransactionKey key, IRequest request, HashMap<String, String> headers,
                            RequestCallback<T> callback) {
        execute(key, request, null, headers, callback);
    }

    public <T> void execute(BaseRequest<T> request, RequestCallback<T> callback) {
        RequestTransaction<T> trans;
        // Retry handling is filled in only when the caller set none, so an explicit handler is
        // kept.
        if (request.getRetryHandler() == null) {
            request.setRetryHandler(new DefaultRetryHandler());
        }
        trans = new RequestTransaction<>(request,
                client.getRequestDispatcher(), client, BaseTransaction.Priority.HIGH);
        trans.setListener(callback);
        trans.setTag(request.getTag());
        trans.start();
    }

    public void addListener(NetworkListener l) {
        client.addIpCacheListener(l);
    }


    @SuppressWarnings("unchecked")
    public final <T> ProtoBaseRequest<T> buildRequest(String key, IRequest request,
                                               HashMap<String, String> headers) {
        ProtoBaseRequest<T> delegate;
        // POST requests use method code 1 with the plain URL, gzip off, and a body only if one
        // exists. Every other IRequest is cast to GetRequest, so any other implementation throws
        // ClassCastException here.
        if (request instanceof PostRequest) {
            delegate = new ProtoBaseRequest<>(1,
                    request.getUrl());
            delegate.setEnableGzip(false);
            BodyProvider requestBody = ((PostRequest) request)
                    .getRequestBody();
            if (requestBody != null) {
                delegate.setRequestBody(requestBody);
            }
        } else {
            GetRequest tmpRequest = (GetRequest) request;
            delegate = new ProtoBaseRequest<>(
                    0, tmpRequest.generateRequestBody());
            delegate.setCacheStragegy(tmpRequest.cacheStrategy());
        }
        // The result class is cast without a check, so T must match the DTO class the request
        // declares.
        delegate.setClazz((Class<T>) request.getResultDtoClass());

        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                try {
                    // Header values are URL-encoded in UTF-8, so "a b" becomes "a+b". Empty
                    // results are dropped. A value that fails to encode, such as null, is logged
                    // and skipped without stopping the remaining headers.
                    String _value = URLEncoder.encode(header.getValue(),
                            "UTF-8");
                    if (!TextUtils.isEmpty(_value)) {
                        delegate.addHeader(header.getKey(), _value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (key != null)
            delegate.setTag(key);
        return delegate;
    }
}
