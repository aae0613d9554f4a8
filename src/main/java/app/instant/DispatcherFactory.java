package app.instant;

import com.nearme.network.cache.CacheManager;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetworkEngine;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;

/**
 * Makes the dispatcher NetworkManager sends through: an OkHttpEngine that reads its certificate
 * blacklist from the given cache manager, behind the listeners added to the dispatcher.
 */
public class DispatcherFactory {
    private static final DispatcherFactory INSTANCE = new DispatcherFactory();

    public static DispatcherFactory getInstance() {
        return INSTANCE;
    }

    public NetworkDispatcher createDispatcher(CacheManager cacheManager) {
        return new EngineDispatcher(new OkHttpEngine(cacheManager));
    }

    /**
     * Gives the engine one listener that passes each request and response on to every added
     * listener that accepts the request, in the order they were added.
     */
    private static class EngineDispatcher implements NetworkDispatcher, NetworkListener {
        private final NetworkEngine engine;
        private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

        EngineDispatcher(NetworkEngine engine) {
            this.engine = engine;
            engine.setListener(this);
        }

        /**
         * The engine builds its client on the first request, so there is nothing to open ahead.
         */
        @Override
        public void start() {
        }

        @Override
        public void addInterceptor(NetworkListener interceptor) {
            listeners.add(interceptor);
        }

        /**
         * Takes effect only before the first request, when the engine builds its client.
         */
        @Override
        public void addInterceptor(HostnameVerifier verifier) {
            engine.setHostnameVerifier(verifier);
        }

        @Override
        public NetworkResponse execute(Request request) throws BaseDALException {
            return engine.execute(request);
        }

        @Override
        public boolean accept(Request request) {
            return !listeners.isEmpty();
        }

        @Override
        public void onRequest(Request request) {
            for (NetworkListener listener : listeners) {
                if (listener.accept(request)) {
                    listener.onRequest(request);
                }
            }
        }

        @Override
        public void onResponse(Request request, NetworkResponse response, Exception e) {
            for (NetworkListener listener : listeners) {
                if (listener.accept(request)) {
                    listener.onResponse(request, response, e);
                }
            }
        }
    }
}
