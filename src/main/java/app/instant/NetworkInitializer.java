/*
 * Configures the networking layer through a builder and creates the NetworkManager that runs
 * requests. Builder collects a context, flags, listeners, a serializer and caches. build fills in
 * missing caches from a CacheManager and hands the builder to the private constructor. The
 * constructor pushes flags and listeners into global utilities and stores the serializer, debug
 * flag and CacheManager in static fields. Because those fields are static, each build replaces
 * what every caller of the static getters sees, while the NetworkManager belongs to one instance.
 */
package app.instant;

import android.content.Context;

import com.nearme.network.cache.Cache;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;
import com.nearme.network.util.StatUtil;

import java.util.Map;

public class NetworkInitializer {
    private static boolean debugEnabled;
    private static Serializer serializer;
    private static CacheManager cacheFactory;
    private NetworkManager client;

    private NetworkInitializer(Builder builder) throws Exception {
        if (builder != null) {
            // A null flag leaves the matching NetAppUtil setting unchanged; only an explicit true
            // or false changes it.
            if (builder.statFlag != null) {
                NetAppUtil.setDebuggable(builder.statFlag.booleanValue());
            }
            if (builder.logFlag != null) {
                NetAppUtil.setTestEnv(builder.logFlag.booleanValue());
            }
            if (builder.trafficStatFlag != null) {
                NetAppUtil.setHttpsCheck(builder.trafficStatFlag.booleanValue());
            }
            LogUtility.setLogger(builder.logger);
            StatUtil.setListener(builder.cacheValidator);
            cacheFactory = builder.cacheFactory;
            debugEnabled = builder.debugFlag;
            serializer = builder.serializer;

            // A cache provider takes precedence over the three separate caches. Those are passed
            // positionally as NetworkManager's memory, disk and offline caches. So the store named
            // offline ends up in the disk slot (type 1), which is the one CachingExecutor reads.
            if (builder.cacheProvider != null) {
                client = new NetworkManager(builder.context, builder.cacheProvider);
            } else {
                client = new NetworkManager(builder.context, builder.networkCache, builder.offlineCache, builder.certificateCache);
            }
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static Serializer getSerializer() {
        return serializer;
    }

    public NetworkManager getClient() {
        return client;
    }

    public static CacheManager getCacheFactory() {
        return cacheFactory;
    }

    /**
     * Adapts the CacheManager store named network to the Cache interface. The store is looked up
     * once here, and every call is forwarded to it unchanged. The offline and certificate methods
     * below do the same for their stores.
     */
    private static Cache createNetworkCache(CacheManager cacheManager) {
        KeyValueStore cacheNet = cacheManager.getCache("network");
        return new Cache() {
            @Override
            public <K, V> void put(K key, V value) {
                cacheNet.put(key, value);
            }

            @Override
            public <K> void update(K key, K value, int option) {
                cacheNet.update(key, value, option);
            }

            @Override
            public <K, V> V get(K key) {
                return cacheNet.get(key);
            }
        };
    }

    private static Cache createOfflineCache(CacheManager cacheManager) {
        KeyValueStore cacheOffline = cacheManager.getCache("offline");
        return new Cache() {
            @Override
            public <K, V> void put(K key, V value) {
                cacheOffline.put(key, value);
            }

            @Override
            public <K> void update(K key, K value, int option) {
                cacheOffline.update(key, value, option);
            }

            @Override
            public <K, V> V get(K key) {
                return cacheOffline.get(key);
            }
        };
    }

    private static Cache createCertificateCache(CacheManager cacheManager) {
        KeyValueStore cacheCertificate = cacheManager.getCache("certificate");
        return new Cache() {
            @Override
            public <K, V> void put(K key, V value) {
                cacheCertificate.put(key, value);
            }

            @Override
            public <K> void update(K key, K value, int option) {
                cacheCertificate.update(key, value, option);
            }

            @Override
            public <K, V> V get(K key) {
                return cacheCertificate.get(key);
            }
        };
    }

    public static class Builder {
        CacheManager cacheFactory;
        boolean debugFlag;
        Serializer serializer;
        Context context;
        Cache networkCache;
        Cache offlineCache;
        Cache certificateCache;
        NetworkManager.CacheProvider cacheProvider;
        TrackListener logger;
        CacheValidator cacheValidator;
        Boolean statFlag = null;
        Boolean logFlag = null;
        Boolean trafficStatFlag = null;

        /**
         * Creates and initializes a CacheManager right away, so fillDefaults can build default
         * caches even if no other setter is called. A null context fails immediately.
         */
        public Builder(Context context) throws Exception {
            if (context == null) {
                throw new Exception("context cannot be null");
            }
            this.context = context;
            cacheFactory = new CacheManager();
            cacheFactory.init(this.context);
        }

        public Builder setTrackListener(TrackListener logger) {
            this.logger = logger;
            return this;
        }

        public Builder setCacheValidator(CacheValidator cacheValidator) {
            this.cacheValidator = cacheValidator;
            return this;
        }

        public Builder setDebugEnabled(boolean enabled) {
            debugFlag = enabled;
            return this;
        }

        public Builder setSerializer(Serializer serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder setCacheProvider(NetworkManager.CacheProvider cacheProvider) {
            this.cacheProvider = cacheProvider;
            return this;
        }
        /**
         * Sets trafficStatFlag, which the constructor passes to NetAppUtil.setHttpsCheck.
         */
        public Builder setStatEnabled(boolean statEnabled) {
            trafficStatFlag = statEnabled;
            return this;
        }

        /**
         * Each call creates a new NetworkManager and overwrites the static fields of
         * NetworkInitializer.
         */
        public NetworkInitializer build() throws Exception {
            return new NetworkInitializer(fillDefaults());
        }

        /**
         * Acts only when there is no cache provider. It keeps any cache already set and creates
         * just the missing ones, so a builder with networkCache set and the other two null gets
         * two new adapters.
         */
        private Builder fillDefaults() {
            if (cacheProvider==null&&(networkCache == null || offlineCache == null || certificateCache == null)) {
                if (networkCache == null) {
                    networkCache = NetworkInitializer.createNetworkCache(cacheFactory);
                }
                if (offlineCache == null) {
                    offlineCache = NetworkInitializer.createOfflineCache(cacheFactory);
                }
                if (certificateCache == null) {
                    certificateCache = NetworkInitializer.createCertificateCache(cacheFactory);
                }
            }
            return this;
        }
    }

    public interface Serializer {
        <T> T deserialize(byte[] data, Class<T> cls, T t);

        <T> byte[] serialize(T t);
    }

    public interface CacheValidator {
        boolean shouldUseCache(String category, String eventId, long time, Map<String, String> params);
    }

    public interface TrackListener {
        void onRequestEnd(String tag, String message, boolean upload);

        void onRequestFailed(String tag, String message);

        void onRequestRetry(String tag, String message);

        void onRequestStart(String tag, String message);
    }
}
