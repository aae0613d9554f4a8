package com.nearme.network.cache;

/**
 * How a request may use the response cache.
 */
public class CacheStrategy {

    /**
     * Always asks the network and keeps nothing.
     */
    public static final CacheStrategy FORCE_NETWORK = new CacheStrategy(true, true, false);

    private final boolean noCache;
    private final boolean noStore;
    private final boolean forceUseOfflineCache;

    private CacheStrategy(boolean noCache, boolean noStore, boolean forceUseOfflineCache) {
        this.noCache = noCache;
        this.noStore = noStore;
        this.forceUseOfflineCache = forceUseOfflineCache;
    }

    /**
     * A cached copy may not be used in place of the network answer.
     */
    public boolean noCache() {
        return noCache;
    }

    /**
     * The answer may not be written to the cache.
     */
    public boolean noStore() {
        return noStore;
    }

    /**
     * Only the cached copy is used; the network is never asked.
     */
    public boolean isForceUseOfflineCache() {
        return forceUseOfflineCache;
    }
}
