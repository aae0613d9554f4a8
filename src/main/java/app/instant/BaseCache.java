package app.instant;

import com.nearme.platform.cache.CacheConfig;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A cache of entries by string key under the ObjectCache front, where the converter turns keys
 * into string keys and values into entry bytes. Storages name their lookups in one of two ways:
 * get or get2, contains or isFresh, trim or trimTo; each of these pairs falls back on its other
 * half, so a storage overrides one of each pair.
 */
public abstract class BaseCache implements ObjectCache {
    /**
     * Entries put through the ObjectCache front live as long as an int ttl allows.
     */
    private static final int TTL = Integer.MAX_VALUE;

    private final Converter converter;
    private final ReentrantLock lock = new ReentrantLock();
    private CacheConfig config;

    public BaseCache(Converter converter) {
        this.converter = converter;
    }

    public void applyConfig(CacheConfig config) {
        this.config = config;
    }

    public abstract void open();

    public abstract void put(String key, CacheEntry entry);

    public abstract void clear();

    public abstract long size();

    protected CacheEntry get(String key) {
        return get2(key);
    }

    public CacheEntry get2(String key) {
        return get(key);
    }

    protected boolean contains(String key) {
        return isFresh(key);
    }

    protected boolean isFresh(String key) {
        return contains(key);
    }

    public boolean containsKey(String key) {
        return contains(key);
    }

    /**
     * Makes room for neededSpace bytes.
     */
    public void trim(long neededSpace) {
        trimTo(getMaxSize() - neededSpace);
    }

    /**
     * Drops entries until the cache holds less than targetSize bytes.
     */
    public void trimTo(long targetSize) {
        trim(size() - targetSize);
    }

    public void trimToSize(long targetSize) {
        trimTo(targetSize);
    }

    /**
     * The configured memory size, else the disk size; 0 before a config is applied.
     */
    public long getMaxSize() {
        if (config == null) {
            return 0;
        }
        return config.getMemorySize() > 0 ? config.getMemorySize() : config.getDiskSize();
    }

    protected <K> String toKey(K key) {
        return converter.toKey(key);
    }

    /**
     * Called before and after clear empties the storage.
     */
    protected void onClear() {
    }

    protected void onCleared() {
    }

    protected void lock() {
        lock.lock();
    }

    protected void unlock() {
        lock.unlock();
    }

    @Override
    public <K, V> void put(K key, V value) {
        put(toKey(key), converter.toEntry(value, TTL));
    }

    /**
     * Stores value under key; this cache has a single kind of update, so opType is not read.
     */
    @Override
    public <K> void update(K key, K value, int opType) {
        put(key, value);
    }

    @Override
    public <K, V> V get(K key) {
        CacheEntry entry = get(toKey(key));
        return entry == null ? null : (V) converter.fromEntry(entry);
    }
}
