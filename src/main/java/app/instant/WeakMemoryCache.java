/*
 * Maps keys to weakly held values, so an entry lasts only while something else still references
 * its value. Put, get and clear are synchronized on the instance and share one lock.
 */
package app.instant;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeakMemoryCache<K, V> {

    private Map<K, WeakValue<K, V>> map = new LinkedHashMap<K, WeakValue<K, V>>();
    private ReferenceQueue<V> queue = new ReferenceQueue<V>();

    private static class WeakValue<K, V> extends WeakReference<V> {
        K key;

        public WeakValue(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    /**
     * Drops the keys whose values the collector has cleared; it runs before each put and get.
     */
    private void cleanQueue() {
        WeakValue value = (WeakValue) queue.poll();
        while (value != null) {
            map.remove(value.key);
            value = (WeakValue) queue.poll();
        }
    }

    public synchronized V put(K key, V value) {
        cleanQueue();
        WeakValue<K, V> put = map.put(key, new WeakValue<>(key, value, queue));
        // Returns the previous value if it is still reachable, otherwise null.
        return put == null ? null : put.get();
    }

    public synchronized V get(K key) {
        cleanQueue();
        WeakValue<K, V> val = map.get(key);
        return val == null ? null : val.get();
    }

    public synchronized void clear() {
        map.clear();
        // A fresh queue discards pending references, so they cannot remove keys that are added
        // after clearing.
        queue = new ReferenceQueue<>();
    }

}
