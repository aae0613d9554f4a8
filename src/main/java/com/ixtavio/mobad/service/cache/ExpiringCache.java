package com.ixtavio.mobad.service.cache;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * 过期缓存: gathers values under a key (the time of the first value); once the timeout has passed
 * or the maximum count is reached, {@link #expire()} hands the cache to its listener and clears it.
 */
public class ExpiringCache implements Cacheable<String> {

    public interface ExpiryListener {
        void onExpired(ExpiringCache cache);
    }

    private final long timeoutMillis;
    private final int maxCount;
    private final ExpiryListener listener;
    private final List<String> values = new ArrayList<>();
    private long firstPutTime;

    public ExpiringCache(long timeoutMillis, int maxCount, ExpiryListener listener) {
        this.timeoutMillis = timeoutMillis;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public synchronized void put(String value) {
        if (values.isEmpty()) {
            firstPutTime = SystemClock.elapsedRealtime();
        }
        values.add(value);
    }

    @Override
    public synchronized void clear() {
        values.clear();
    }

    /**
     * Hands the gathered values to the listener when they have expired or filled the cache.
     */
    public synchronized void expire() {
        if (values.isEmpty()) {
            return;
        }
        if (values.size() >= maxCount || SystemClock.elapsedRealtime() - firstPutTime >= timeoutMillis) {
            listener.onExpired(this);
            values.clear();
        }
    }

    public synchronized String getKey() {
        return String.valueOf(firstPutTime);
    }

    /** The gathered values, one a line. */
    public synchronized String getValue() {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            builder.append(value).append('\n');
        }
        return builder.toString();
    }
}
