/*
 * Keeps named ObjectCache instances and builds each one as an ImageCache in a per-name cache
 * directory on first request. Once init has registered it, it also reacts to system memory
 * callbacks. Sized and flagged caches live in separate maps, so one name can map to two distinct
 * instances in the same directory. Low memory and high trim levels drop the map references, while
 * middle trim levels halve each BaseCache instead. release empties every map and unregisters the
 * callbacks.
 */
package app.instant;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * App Cache manager
 */
public class CacheManager implements CacheLookup, ComponentCallbacks2 {
    private final HashMap<String, ObjectCache> cacheMap = new HashMap<String, ObjectCache>();
    private final HashMap<String, ObjectCache> sizedCacheMap = new HashMap<String, ObjectCache>();
    private final HashMap<String, ObjectCache> flaggedCacheMap = new HashMap<String, ObjectCache>();
    /**
     * Held only to unregister in release; cache directories come from the application context
     * instead.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
        context.registerComponentCallbacks(this);
    }

    public void release() {
        cacheMap.clear();
        sizedCacheMap.clear();
        flaggedCacheMap.clear();
        if (null != context) {
            context.unregisterComponentCallbacks(this);
        }
    }

    @Override
    public ObjectCache getCache(String name) {
        // Default limits: 1,048,576 for the count and 15 MiB (15,728,640) for bytes.
        return getCacheWithLimits(name, 1 * 1024 * 1024, 15 * 1024 * 1024);
    }

    /**
     * maxCount becomes the memory cache size and maxBytes the disk cache size of the ImageCache
     * that is created.
     */
    public ObjectCache getCacheWithLimits(String name, int maxCount, int maxBytes) {
        return getCacheWithOptions(name, maxCount, maxBytes, false);
    }

    public ObjectCache getCacheWithOptions(String name, int maxCount, int maxBytes, boolean isBitmapSrc) {
        // Null or empty names get null rather than a cache.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // An existing entry wins whatever limits or bitmap flag are passed now; these only count
        // on the first request for a name.
        ObjectCache cache = sizedCacheMap.get(name);
        if (cache != null) {
            return cache;
        }

        cache = createCache(getCacheDir(name), maxCount, maxBytes, isBitmapSrc);
        sizedCacheMap.put(name, cache);

        return cache;
    }

    public ObjectCache getFlaggedCache(String name, int maxBytes, boolean isBitmapSrc, boolean isCompress) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        ObjectCache cache = flaggedCacheMap.get(name);
        if (cache != null) {
            return cache;
        }

        cache = createFlaggedCache(getCacheDir(name), maxBytes, isBitmapSrc, isCompress);
        flaggedCacheMap.put(name, cache);

        return cache;
    }

    public void removeCache(String name) {
        // Only flagged caches are forgotten here; a sized cache with the same name stays.
        flaggedCacheMap.remove(name);
    }

    /**
     * Flagged caches survive this; dropping the other references means the next request for a name
     * builds a new instance.
     */
    public void clearCaches() {
        cacheMap.clear();
        sizedCacheMap.clear();
        System.gc();
    }

    /**
     * Levels below UI_HIDDEN, such as the RUNNING_* values, reach neither branch and change
     * nothing.
     */
    public void trimMemory(int level) {
        // At BACKGROUND or above, caches are cleared. Between UI_HIDDEN and BACKGROUND, caches in
        // sizedCacheMap are halved to half their max size instead.
        if (level >= TRIM_MEMORY_BACKGROUND) {
            clearCaches();
        } else if (level >= TRIM_MEMORY_UI_HIDDEN) {
            for (Map.Entry<String, ObjectCache> entry : sizedCacheMap.entrySet()) {
                ObjectCache cache = entry.getValue();
                // Only BaseCache instances are trimmed; any other ObjectCache type is skipped.
                if (cache instanceof BaseCache) {
                    ((BaseCache)cache).trimToSize((((BaseCache)cache).getMaxSize() / 2));
                }
            }
        }
    }

    private String getCacheDir(String cacheName) {
        return DeviceUtil.getCacheDirectory(AppContextHolder.getAppContext(), cacheName).getAbsolutePath();
    }

    private ObjectCache createCache(String cacheDir, int maxCount, int maxBytes, boolean isBitmapSrc) {
        // A zero limit means the default, the same values getCache passes.
        if (maxCount == 0) {
            maxCount = 1 * 1024 * 1024;
        }
        if (maxBytes == 0) {
            maxBytes = 15 * 1024 * 1024;
        }
        return new ImageCache(cacheDir, maxCount, maxBytes, isBitmapSrc);
    }

    private ObjectCache createFlaggedCache(String cacheDir, int maxBytes, boolean isBitmapSrc, boolean isCompress) {
        if (maxBytes == 0) {
            maxBytes = 15 * 1024 * 1024;
        }
        return new ImageCache(cacheDir, maxBytes, isBitmapSrc, isCompress);
    }

    @Override
    public void onLowMemory() {
        clearCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        trimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
