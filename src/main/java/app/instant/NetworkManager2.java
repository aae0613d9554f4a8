/*
 * Holds the single NetworkEngine2 used for requests and also serves as the serializer given to the
 * network initializer, delegating both directions to SerializerHolder. init must run before
 * execute or addListener; until then engine is null and both calls silently do nothing. A client
 * from a caller-supplied initializer is preferred over a default one built with debug enabled.
 */
package app.instant;

import android.content.Context;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.TransactionCallback;

import java.util.HashMap;

public class NetworkManager2 implements NetworkInitializer.Serializer {
    private static NetworkManager2 instance;
    private NetworkEngine2 engine;

    public static NetworkManager2 getInstance() {
        if (instance == null) {
            instance = new NetworkManager2();
        }
        return instance;
    }

    public void init(Context context) {
        NetworkInitializer config = buildConfig(context);
        NetworkManager client = config.getClient();
        // Calling init again replaces the engine, so later requests go to the new client.
        engine = new NetworkEngine2(client);
    }

    public void init(Context ctx, NetworkInitializer networkInitializer) {
        if (networkInitializer != null) {
            NetworkManager client = networkInitializer.getClient();
            engine = new NetworkEngine2(client);
        } else {
            init(ctx);
        }
    }

    public void addListener(NetworkListener listener) {
        if (engine != null) {
            engine.addListener(listener);
        }
    }

    public <T> void execute(IRequest request, TransactionCallback<T> handler) {
        execute(request, null, handler);
    }

    public <T> void execute(IRequest request, HashMap<String, String> headers, TransactionCallback<T> handler) {
        if (engine != null) {
            // Caller headers are copied into a fresh map. The caller's map is never changed, and a
            // null map means no extra headers.
            HashMap<String, String> params = newHeaders();
            if (headers != null) {
                params.putAll(headers);
            }
             // No transaction key is passed, so these requests carry no tag.
             engine.execute(null, request, params, handler);
        }
    }

    private HashMap<String, String> newHeaders() {
        return new HashMap<>();
    }

    private NetworkInitializer buildConfig(Context context) {
        NetworkInitializer config = null;
        try {
            // Any failure while building the config is logged, and null is returned.
            config = new NetworkInitializer.Builder(context)
                    .setDebugEnabled(true)
                    .setSerializer(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public <T> byte[] serialize(T data) {
        return SerializerHolder.getSerializer().serialize(data);
    }

    @Override
    public <T> T deserialize(byte[] bytes, Class<T> tClass, T defaultValue) {
        return SerializerHolder.getSerializer().deserialize(bytes, tClass, defaultValue);
    }


}
