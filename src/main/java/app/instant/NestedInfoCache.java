/*
 * Groups subpackage records by URL, where each URL maps to a map from md5 to record, loaded from a
 * provider table when the object is built. With caching on, the constructor fills the shared map
 * and getAll returns it. With caching off, getAll re-reads the table on every call and builds a
 * fresh grouping.
 */
package app.instant;

import android.database.Cursor;
import android.net.Uri;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 分包缓存
 */
public class NestedInfoCache {
    private ConcurrentCache<String, Map<String, ResourceRecord>> cache;
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public NestedInfoCache() {
        if (XGameChecker.isCacheEnabled()) {
            cache = new ConcurrentCache<>();
        }
        loadAllFromDb();
    }

    public Map<String, Map<String, ResourceRecord>> getAll() {
        if (cache != null) {
            return cache.getMap();
        }
        return loadAllFromDb();
    }

    /**
     * With caching on, rows with the same URL share one inner map, so a second md5 for that URL is
     * added beside the first. With caching off, a new single-entry map is made for every row.
     */
    private Pair<String, Map<String, ResourceRecord>> cacheSubPackage(ResourceRecord subPkgInfo) {
        Map<String, ResourceRecord> result = null;
        if (cache != null) {
            result = cache.get(subPkgInfo.getUrl());
        }
        if (result == null) {
            result = new ConcurrentHashMap<>();
            if (cache != null) {
                cache.put(subPkgInfo.getUrl(), result);
            }
        }
        result.put(subPkgInfo.getMd5(), subPkgInfo);
        return new Pair(subPkgInfo.getUrl(), result);
    }

    private Map<String, Map<String, ResourceRecord>> loadAllFromDb() {
        Map<String, Map<String, ResourceRecord>> ret = new HashMap<>();
        // After the first load, a cached instance returns an empty map because its data already
        // lives in the cache. Without a cache, the table is read every time.
        if (!loaded.compareAndSet(false, true) && cache != null) {
            return ret;
        }
        Uri uri = AppInfoProvider.getInstance().getLocalSubPkgUri();
        try (Cursor cursor = AppInfoProvider.getInstance()
                .query(uri, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Pair<String, Map<String, ResourceRecord>> result = cacheSubPackage(parseSubPackage(cursor));
                        Map<String, ResourceRecord> existing = ret.get(result.first);
                        if (existing == null) {
                            ret.put(result.first, result.second);
                        } else if (existing != result.second) {
                            existing.putAll(result.second);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public ResourceRecord parseSubPackage(Cursor cursor) {
        ResourceRecord subPkgInfo = new ResourceRecord();
        // Columns are positional: 0 URL, 1 md5, 2 size, 3 state, 4 priority, 5 update time, 6 app
        // type.
        subPkgInfo.setUrl(cursor.getString(0));
        subPkgInfo.setMd5(cursor.getString(1));
        subPkgInfo.setSize(cursor.getLong(2));
        subPkgInfo.setState(cursor.getInt(3));
        subPkgInfo.setPriority(cursor.getInt(4));
        subPkgInfo.setAppType(cursor.getInt(6));
        subPkgInfo.setUpdateTime(cursor.getLong(5));
        return subPkgInfo;
    }
}
