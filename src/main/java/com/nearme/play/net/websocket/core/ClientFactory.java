/*
 * Builds network clients and keeps one per client type in a static cache. Repeated getClient calls
 * with the same type return that same instance, whatever context or useHttps is passed later.
 * createClient builds a client only for WEBSOCKET and gives it the shared default config as its
 * connection checker. When HTTPS is requested, an SSL context is built from the given context and
 * its socket factory is set on the client before it is cached.
 */
package com.nearme.play.net.websocket.core;

import app.instant.ClientSslContextFactory;
import app.instant.Logger2;
import app.instant.WebSocketClient;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class ClientFactory {
    /**
     * Keyed by type. An entry is added only after any SSL setup has succeeded, and nothing here
     * removes entries.
     */
    private static final Map<ClientType, Client> clientCache = new HashMap<>();
    /**
     * Filled on first use by defaultConfig or replaced through setConfig. A client keeps the
     * object it was given when it was created.
     */
    private static ClientConfig config;
    private static String logTag = "ClientFactory";

    public enum ClientType {
        WEBSOCKET, NETTY, TCP, UDP
    }

    private static Client createClient(ClientType clientType) {
        if (clientType == ClientType.WEBSOCKET) {
            WebSocketClient webSocketClient = new WebSocketClient();
            webSocketClient.setConnectionChecker(defaultConfig());
            return webSocketClient;
        } else {
            return null;
        }
    }

    public static Client getClient(Context context, ClientType clientType, boolean useHttps) {
        // A cached client is returned as is, so this call's context and useHttps flag have no
        // effect on it.
        if (clientCache.containsKey(clientType)) {
            return clientCache.get(clientType);
        } else {
            Client client = createClient(clientType);
            if (useHttps) {
                // If building the SSL context fails, the error is logged. The client is returned
                // without the socket factory and is not cached, so a later call tries again.
                try {
                    ClientSslContextFactory factory = new ClientSslContextFactory();
                    factory.init(context);
                    SSLContext sslContext = factory.getSslContext();
                    client.setSocketFactory(sslContext.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.logError(logTag, Log.getStackTraceString(e));
                    return client;
                }
            }
            // Reached only when no SSL setup was needed or it finished without an exception.
            clientCache.put(clientType, client);
            return client;
        }
    }

    /**
     * Creates the default config (no encryption, auto reconnect) only while none is set. After
     * that, the same object goes to every newly built client until setConfig replaces it.
     */
    private static ClientConfig defaultConfig() {
        if (config == null) {
            config = new ClientConfig() {
                @Override
                public boolean isEncryptEnabled() {
                    return false;
                }

                @Override
                public boolean isAutoReconnect() {
                    return true;
                }
            };
        }
        return config;
    }

    /**
     * Affects only clients created after this call, because createClient reads the config at
     * creation time. Passing null makes the next creation rebuild the default.
     */
    public static void setConfig(ClientConfig config) {
        ClientFactory.config = config;
    }
}
