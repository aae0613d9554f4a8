package com.nearme.instant.cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages cache entries by package name.
 */
public class CacheManager {
    private static volatile CacheManager sInstance;

    private Map<String, CacheEntry> mEntries;
    private CopyOnWriteArrayList<CacheListener> mListeners;
    private Context mContext;
    private ResourceCache mCache;

    public synchronized static CacheManager getInstance(Context context) {
        if (sInstance == null) {
            // Keeps only the application context, so the singleton does not hold on to a
            // shorter-lived context.
            sInstance = new CacheManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private CacheManager(Context context) {
        mContext = context;
        mEntries = new HashMap<>();
        mListeners = new CopyOnWriteArrayList<>();
        mCache = CacheFactory.newCache();
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Get the entry based on package name.
     *
     * @param pkg the package name.
     *
     * @return The corresponding packaged caching entity.
     */
    public synchronized CacheEntry getEntry(String pkg) {
        // mEntries is a plain HashMap; every access goes through a synchronized method on this
        // instance.
        CacheEntry entry = mEntries.get(pkg);
        if (entry == null) {
            entry = new CacheEntry(this, pkg);
            mEntries.put(pkg, entry);
        }
        return entry;
    }

    /**
     * Check if entries are ready.
     *
     * @param pkg the package name.
     *
     * @return cache entries are ready.
     */
    public synchronized boolean isReady(String pkg) {
        // getEntry is synchronized too; the lock is reentrant, so this nested call does not block.
        CacheEntry entry = getEntry(pkg);
        return entry.isReady();
    }

    /**
     * Get all prepared entries.
     *
     * @return The ready cache entries in a list.
     */
    public List<CacheEntry> listReady() {
        List<CacheEntry> ready = new ArrayList<>();
        File rootDir = CacheEntry.getRootDir(mContext);
        // listFiles() returns null when the root is missing or unreadable; that case yields an
        // empty list.
        File[] files = rootDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String pkg = file.getName();
                // Each directory name is taken as a package name, and an entry is created even
                // when it turns out not ready.
                CacheEntry entry = getEntry(pkg);
                if (entry.isReady()) {
                    ready.add(entry);
                }
            }
        }
        return ready;
    }

    /**
     * 增加绑定监听器.
     *
     * @param listener 绑定监听器
     */
    public void addListener(CacheListener listener) {
        // Copy-on-write list, so adding during iteration is allowed; duplicates are not filtered.
        mListeners.add(listener);
    }
}
