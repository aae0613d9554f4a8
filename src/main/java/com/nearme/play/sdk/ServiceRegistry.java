/*
 * Singleton, created on first access, that maps string keys to service callbacks in a static map.
 * Registering an existing key replaces its callback.
 */
package com.nearme.play.sdk;

import androidx.collection.ArrayMap;

import java.util.Map;

public class ServiceRegistry {
    private static ServiceRegistry instance;
    private static Map<String, ServiceCallback> services;

    private ServiceRegistry() {
    }

    /**
     * The map is prepared only when the instance is first created. Since services starts out null,
     * that first call always builds a new ArrayMap.
     */
    public static ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
            if (services != null) {
                services.clear();
            } else {
                services = new ArrayMap<>();
            }
        }
        return instance;
    }

    public void register(String key, ServiceCallback callback) {
        // Instances come only from getInstance, which builds the map first, so the map already
        // exists whenever this runs.
        if (services != null) {
            services.put(key, callback);
        }
    }
}
