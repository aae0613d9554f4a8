/*
 * Keeps records for locally stored apps, keyed by package name, in an optional in-memory map in
 * front of a content provider table. Lookups try the map first, then query the provider, and cache
 * whatever they get, including a key-only placeholder when no row exists. Bulk reads hit the table
 * once per instance and then return the map's values. Updates write to both the map and the
 * provider. When caching is disabled at construction, every call goes to the provider.
 */
package app.instant;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.common.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 说明: 本地游戏信息缓存
 */
public class AppInfoCache {
    /**
     * Null when caching is disabled; every method checks for null before touching it.
     */
    private ConcurrentCache<String, ResourceCacheEntry> cache;
    /**
     * Set by the first cached bulk read, so later cached bulk reads come from the map instead of
     * the table.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public AppInfoCache() {
        if (XGameChecker.isCacheEnabled()) {
            cache = new ConcurrentCache<>();
        }
    }

    public ResourceCacheEntry getAppInfo(String pkgName) {
        ResourceCacheEntry result = null;
        if (cache != null) {
            result = cache.get(pkgName);
        }
        // On a miss, or with no cache, the provider is queried. A missing row yields an entry
        // carrying only the key, so with caching on the next call for that package is answered
        // from the map without another query.
        if (result == null) {
            result = queryAppInfo(pkgName);
            if (result == null) {
                result = new ResourceCacheEntry();
                result.setKey(pkgName);
            }
            if (cache != null) {
                cache.put(pkgName, result);
            }
        }
        return result;
    }

    public Collection<ResourceCacheEntry> getAllAppInfos() {
        return queryAllAppInfos(true);
    }

    public Collection<ResourceCacheEntry> queryAllAppInfos(boolean useCache) {
        // With useCache false the compareAndSet is never evaluated, so the flag is left as it was
        // and a later cached read still does the first full load. With useCache true, only the
        // first caller sees false and loads.
        if (!useCache || loaded.compareAndSet(false, true)) {
            return queryAppInfosFromDb();
        }
        if (cache != null) {
            // Returns the values of the map filled by the earlier table read and by single
            // lookups.
            return cache.getMap().values();
        }
        return queryAppInfosFromDb();
    }

    private ArrayList<ResourceCacheEntry> queryAppInfosFromDb() {
        ArrayList<ResourceCacheEntry> ret = new ArrayList<>();
        Uri uri = AppInfoProvider.getInstance().getLocalAppUri();
        // Any exception is logged and swallowed, so a failure partway through the cursor returns
        // the rows parsed so far, and try-with-resources still closes the cursor.
        try (Cursor cursor =
                AppInfoProvider.getInstance().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ResourceCacheEntry info = parseAppInfo(cursor);
                        if (cache != null) {
                            cache.put(info.getKey(), info);
                        }
                        ret.add(info);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void updateAppInfo(ResourceCacheEntry appInfo) {
        // Entries that fail isValid are dropped silently. Otherwise the map is written before the
        // provider update, which passes no selection.
        if (appInfo.isValid()) {
            if (cache != null) {
                cache.set(appInfo.getKey(), appInfo);
            }
            Uri uri = AppInfoProvider.getInstance().getLocalAppUri();
            ContentValues contentValues = toContentValues(appInfo);
            AppContextHolder.getAppContext().getContentResolver()
                    .update(uri, contentValues, null, null);
        }
    }

    public ResourceCacheEntry queryAppInfo(String pkgName) {
        Uri uri = AppInfoProvider.getInstance().getLocalAppUri();
        Cursor cursor = null;
        ResourceCacheEntry result = null;
        try {
            cursor = AppContextHolder.getAppContext().getContentResolver()
                    .query(uri, null, "pkg=?",
                            new String[]{pkgName}, null);
            // Exactly one matching row is required; zero rows, several rows or a query error all
            // yield null.
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    result = parseAppInfo(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public ResourceCacheEntry parseAppInfo(Cursor cursor) {
        if (cursor != null) {
            ResourceCacheEntry info = new ResourceCacheEntry();
            // Columns are read by position 0 to 8, so the provider's projection order must match
            // these setters.
            info.setKey(cursor.getString(0));
            info.setSize(cursor.getLong(1));
            info.setUpdateTime(cursor.getLong(2));
            info.setMd5(cursor.getString(3));
            info.setPath(cursor.getString(4));
            info.setState(cursor.getInt(5));
            info.setRetryCount(cursor.getInt(6));
            info.setUrl(cursor.getString(7));
            info.setCacheType(cursor.getInt(8));
            return info;
        }
        return null;
    }

    /**
     * A null entry gives an empty ContentValues rather than null.
     */
    public ContentValues toContentValues(ResourceCacheEntry appInfo) {
        ContentValues contentValues = new ContentValues();
        if (appInfo != null) {
            contentValues.put("pkg", appInfo.getKey());
            contentValues.put("vid", appInfo.getSize());
            contentValues.put("lts", appInfo.getUpdateTime());
            contentValues.put("name", appInfo.getMd5());
            contentValues.put("icon", appInfo.getPath());
            contentValues.put("app_type", appInfo.getState());
            contentValues.put("hide_from_history", appInfo.getRetryCount());
            contentValues.put("launch_uri", appInfo.getUrl());
            contentValues.put("url_enable", appInfo.getCacheType());
        }
        return contentValues;
    }
}
