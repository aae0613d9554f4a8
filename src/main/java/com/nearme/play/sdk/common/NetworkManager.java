/*
 * A lazily created, process-wide singleton that sends network requests. Once init has run, it owns
 * the network client and a request engine with a header interceptor registered. Requests sent
 * through it gain a platform code header, plus a trace id header unless the caller already set
 * one. It also acts as the client's serializer by handing objects to the ProtoStuff serializer.
 * Requests sent before init are dropped without calling the callback.
 */
package com.nearme.play.sdk.common;

import app.instant.GameHeadInterceptor;
import app.instant.NetworkEngine;
import app.instant.NetworkInitializer;
import app.instant.ProtoStuffSerializer;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.network.internal.BaseRequest;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.RequestCallback;
import com.nearme.transaction.TransactionCallback;

import java.util.HashMap;

public class NetworkManager implements NetworkInitializer.Serializer {

    private static NetworkManager instance;

    private boolean initialized = false;
    private String platformCode;
    private String traceId;
    NetworkInitializer client;
    private NetworkEngine requestSender;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Runs only once: later calls are ignored even with other arguments, so the first platform
     * code and trace id stay for the whole process. The flag is set before the client is built, so
     * a failure while building is not retried by a later init.
     */
    public void init(Context context, String platformCode, String traceId) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.platformCode = platformCode;
        this.traceId = traceId;
        client = createClient(context);
        requestSender = new NetworkEngine(client.getClient());
        requestSender.registerListener(new GameHeadInterceptor());
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns null until init has run.
     */
    public NetworkInitializer getClient() {
        if (!initialized) {
            return null;
        } else {
            return client;
        }
    }

    private NetworkInitializer createClient(Context context) {
        NetworkInitializer c = null;
        try {
            NetworkInitializer.Builder builder = new NetworkInitializer.Builder(context)
                            .setDebugEnabled(true)
                            .setSerializer(this);
            builder.setStatEnabled(true);
            // A build exception is printed and null is returned.
            c = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public <T> void sendRequest(IRequest request, TransactionCallback<T> callback) {
        sendRequest(request, null, callback);
    }

    /**
     * A null header map is replaced with a new one; a map the caller passes in is changed in place
     * when the common headers are added.
     */
    public <T> void sendRequest(IRequest request, HashMap<String, String> headers, TransactionCallback<T> callback) {
        if (requestSender != null) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            addCommonParams(headers);
            requestSender.execute(null, request, headers, callback);
        }
    }

    /**
     * Handles headers the same way as the TransactionCallback overload, but reports through a
     * RequestCallback.
     */
    public <T> void sendRequest(IRequest request, HashMap<String, String> headers, RequestCallback<T> callback) {
        if (requestSender != null) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            addCommonParams(headers);
            requestSender.execute(null, request, headers, callback);
        }
    }

    private void addCommonParams(HashMap<String, String> headers) {
        if (!TextUtils.isEmpty(platformCode)) {
            headers.put("instPlatCode", platformCode);
        }
        // The stored platformCode always overwrites a caller's value, while a caller's traceId is
        // kept. For example, caller headers {traceId: t1} with stored trace t0 send t1.
        if (!headers.containsKey("traceId") && !TextUtils.isEmpty(traceId)) {
            headers.put("traceId", traceId);
        }
    }

    @Override
    public <T> byte[] serialize(T obj) {
        return ProtoStuffSerializer.getInstance().serialize(obj);
    }

    @Override
    public <T> T deserialize(byte[] data, Class<T> clazz, T preObj) {
        return ProtoStuffSerializer.getInstance().deserialize(data,clazz,preObj);
    }

    /**
     * Sends the request as built, without the common headers the other overloads add.
     */
    public <T> void sendBaseRequest(BaseRequest<T> request, RequestCallback<T> callback) {
        if (requestSender != null) {
            requestSender.execute(request, callback);
        }
    }
}
