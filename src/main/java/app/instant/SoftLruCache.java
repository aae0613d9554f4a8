package app.instant;

import com.nearme.platform.cache.CacheConfig;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * simple cache implementation without persistence,
 * entries are stored in memory as soft-references,
 * and the underlying map is LRU (Least-Recently-Used)
 */
public class SoftLruCache extends BaseCache {
    private static final String TAG = "a.a.a.anj";
    /**
     * Access-ordered LinkedHashMap, so iteration starts at the least recently used key. trimTo
     * evicts in this order.
     */
    private final Map<String, SoftValue<String, CacheEntry>> entries = new LinkedHashMap<>(16, 0.75f, true);
    private ReferenceQueue<CacheEntry> queue = new ReferenceQueue<>();
    /**
     * Weakly held copies that get2 checks before the soft map.
     */
    private WeakMemoryCache<String, CacheEntry> memory = new WeakMemoryCache<>();
    /**
     * Sum of entry sizes in bytes. It is adjusted on put, removeEntry, trimTo, clear and cleanQueue.
     */
    private long totalSize = 0;
    private long defaultMaxSize = 5 * 1024 * 1024;//bytes
    private long maxSize = defaultMaxSize;//bytes
    private int requestCount = 0;
    private int hitCount = 0;

    public SoftLruCache(Converter converter, int maxSize) {
        super(converter);
        defaultMaxSize = maxSize;
        this.maxSize = maxSize;
    }

    public SoftLruCache() {
        this(5 * 1024 * 1024);
    }

    public SoftLruCache(int maxSize) {
        this(null, maxSize);
    }

    public SoftLruCache(Converter converter) {
        this(converter, 5 * 1024 * 1024);
    }

    @Override
    public void applyConfig(CacheConfig config) {
        super.applyConfig(config);
        // Only a positive value from config.getMemorySize() replaces maxSize. Zero or negative
        // keeps the current limit.
        if (config.getMemorySize() > 0) {
            maxSize = config.getMemorySize();
        }
    }

    @Override
    public void open() {
    }

    @Override
    public void put(final String key, CacheEntry entry) {
        memory.put(key, entry);
        cleanQueue();
        // Makes room before the size is added, possibly evicting least recently used entries down
        // to 90% of maxSize.
        ensureCapacity(entry.size());
        if (!entries.containsKey(key)) {
            totalSize += entry.size();
        } else {
            // When a key is replaced, the old size is subtracted only if its value is still
            // reachable, then the new size is added.
            CacheEntry original = peek(key);
            if (original != null) {
                totalSize -= original.size();
            }
            totalSize += entry.size();
        }
        SoftValue<String, CacheEntry> softValue = new SoftValue<String, CacheEntry>(key, entry, queue);
        softValue.size = entry.size();
        entries.put(key, softValue);
    }

    /**
     * Returns the entry for {@code key}, or null if it is not cached
     * or has expired; an expired entry is removed.
     */
    @Override
    public CacheEntry get2(String key) {
        requestCount++;
        cleanQueue();
        CacheEntry re = memory.get(key);
        if (re != null && !re.isExpired()) {
            hitCount++;
            return re;
        }
        re = peek(key);
        // An expired entry is removed and reported as a miss.
        if (re != null && re.isExpired()) {
            removeEntry(key);
            return null;
        }
        if (re != null) {
            hitCount++;
        }
        return re;
    }

    public <K> boolean contains(K key) {
        return isFresh(toKey(key));
    }

    @Override
    protected boolean isFresh(String keyStr) {
        cleanQueue();
        CacheEntry entry = peek(keyStr);
        if (entry != null && !entry.isExpired()) {
            return true;
        }
        return false;
    }

    protected void removeEntry(String key) {
        cleanQueue();
        CacheEntry re = peek(key);
        if (re != null) {
            totalSize -= re.size();
            entries.remove(key);
        }
    }

    /**
     * clear all entries in the cache
     */
    @Override
    public void clear() {
        onClear();
        entries.clear();
        memory.clear();
        totalSize = 0;
        onCleared();
    }

    @Override
    public long size() {
        return totalSize;
    }

    /**
     * trim the size of the cache to given size
     *
     * @param targetSize in bytes
     */
    @Override
    public void trimTo(long targetSize) {
        // Nothing is evicted while the total is already below the target.
        if (totalSize < targetSize)
            return;
        for (Iterator<Map.Entry<String, SoftValue<String, CacheEntry>>> iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, SoftValue<String, CacheEntry>> entry = iterator.next();
            CacheEntry re = entry.getValue().get();
            if (re != null) {
                totalSize -= re.size();
            }
            // The entry is removed even if its value was already collected. The loop stops as soon
            // as totalSize drops below the target.
            iterator.remove();
            if (totalSize < targetSize)
                break;
        }
    }

    private void ensureCapacity(int willAdd) {
        cleanQueue();
        // Example: maxSize 5242880, totalSize 5000000 and willAdd 300000 give -57120, so the cache
        // trims to 4718592.
        long willMake = maxSize - (totalSize + willAdd);
        // Landing exactly on the limit also triggers a trim.
        if (willMake <= 0) {
            trimTo((long) (maxSize * 0.9f));
        }
    }

    private CacheEntry peek(String key) {
        cleanQueue();
        SoftValue<String, CacheEntry> stringSoftValue = entries.get(key);
        if (stringSoftValue != null)
            return stringSoftValue.get();
        return null;
    }

    /**
     * drop entries whose values were garbage-collected
     */
    private void cleanQueue() {
        // Drains references cleared by the collector and drops the entries they still back.
        SoftValue value = (SoftValue) queue.poll();
        while (value != null) {
            if (entries.get(value.key) == value) {
                entries.remove(value.key);
                totalSize -= value.size;
            }
            value = (SoftValue) queue.poll();
        }
    }

    /**
     * Keeps the key so that a cleared reference can be removed from entries.
     */
    private static class SoftValue<K, V> extends SoftReference<V> {
        public K key;
        public long size;

        public SoftValue(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
