/*
 * Keeps one shared instance that owns the page and image caches for ads. `init` builds everything
 * from a `Context`: a `CacheStorage`, two `ExpiringCache`s whose expiry listeners pass the expired
 * key and value to the storage's save methods, two `LruCache`s of capacity 10, and two
 * `IntervalTask`s whose actions remove the current page or image key from storage. `flushPages`,
 * `flushImages` and `reportError` do nothing until `init` has set the fields they check, so `init`
 * must be called first.
 */
package com.ixtavio.mobad.service.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.ixtavio.cmn.task.IntervalTask;

/**
 * 广告缓存管理器
 * 管理页面信息和图片两类缓存，缓存过期时交给 CacheStorage 处理
 */
public class AdCacheManager {

    /**
     * Assigned only in `init`; the flush methods treat null here as "not initialised yet" and
     * return early.
     */
    private Context context;
    /**
     * `volatile` so that a thread reading this field outside the lock in `getInstance` sees a
     * fully constructed instance.
     */
    private static volatile AdCacheManager instance;
    /**
     * Target for both expiry write-outs and both removal tasks; `reportError` drops the error
     * while this is still null.
     */
    private CacheStorage storage;
    // 页面信息缓存
    private ExpiringCache pageCache;
    // 图片缓存
    private ExpiringCache imageCache;
    // 图片一级缓存
    private LruCache<String, ExpiringCache> imageLru;
    // 页面信息的一级缓存
    private LruCache<String, ExpiringCache> pageLru;
    private IntervalTask imageTask;
    private IntervalTask pageTask;
    /**
     * Read by the image task on every run; an empty or null value makes the run report failure
     * instead of removing anything.
     */
    private String imageKey;
    /**
     * Read by the page task on every run, with the same empty-key rule as `imageKey`.
     */
    private String pageKey;

    private AdCacheManager() {
    }

    /**
     * Double-checked locking: the first null test avoids taking the lock once the instance exists,
     * and the second test inside the lock stops two racing threads from each creating an instance.
     */
    public static final AdCacheManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AdCacheManager.class) {
            if (instance == null) {
                instance = new AdCacheManager();
            }
        }
        return instance;
    }

    public void init(Context context){
        this.context = context;
        this.storage = new CacheStorage(context);
        // 图片缓存，过期时回调接口，交给存储层写出
        this.imageCache = new ExpiringCache(3 * 60 * 1000, 10, new ExpiringCache.ExpiryListener() {
            @Override
            public void onExpired(ExpiringCache cache) {
                storage.saveImage(cache.getKey(), cache.getValue());
            }
        });
        // 页面缓存，过期时回调接口，交给存储层写出
        this.pageCache = new ExpiringCache(3 * 60 * 1000, 10, new ExpiringCache.ExpiryListener() {
            @Override
            public void onExpired(ExpiringCache cache) {
                storage.savePage(cache.getKey(), cache.getValue());
            }
        });
        // 图片一级缓存，容量为10
        this.imageLru = new LruCache<>(10);
        // 页面一级缓存，容量为10
        this.pageLru = new LruCache<>(10);
        // pageTask为页面缓存任务，其回调方法调用CacheStorage的removePage()方法
        // imageTask为图片缓存任务，其回调方法调用CacheStorage的removeImage()方法
        this.pageTask = new IntervalTask(new IntervalTask.Action() {
            @Override
            public void run(IntervalTask.Callback t) {
                // Copies the field once so the emptiness check and the removal use the same key
                // even if the field changes between them.
                String key = pageKey;
                if (TextUtils.isEmpty(key)){
                    t.onFail();
                    return;
                }
                storage.removePage(key);
                t.onSuccess();
            }
        }, 0,  3 * 60 * 1000);
        this.imageTask = new IntervalTask(new IntervalTask.Action() {
            @Override
            public void run(IntervalTask.Callback t) {
                String key = imageKey;
                if (TextUtils.isEmpty(key)){
                    t.onFail();
                    return;
                }
                storage.removeImage(key);
                t.onSuccess();
            }
        }, 0, 3 * 60 * 1000);
    }

    public void setPageKey(String key){
        // 空实现
    }

    public void reportError(Throwable t){
        if (storage == null){
            return;
        }
        storage.reportError(t);
    }

    /**
     * With `force` the cache is cleared first and `expire()` then runs on the cleared cache;
     * without it only `expire()` runs.
     */
    public void flushPages(boolean force){
        if (context == null){
            return;
        }
        if(force) {
            pageCache.clear();
        }
        pageCache.expire();
    }

    public void setImageKey(String key){
        // 空实现
    }

    public void flushImages(boolean force){
        if (context == null){
            return;
        }
        if(force) {
            imageCache.clear();
        }
        imageCache.expire();
    }
}
