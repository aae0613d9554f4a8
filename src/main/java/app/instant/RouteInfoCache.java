/*
 * Caches route records for a package and path pair over the provider's remote subpackage table,
 * keyed by the two joined with an underscore. The constructor loads every row once into the
 * optional map. getRouteInfo reads the map, then the provider, then falls back to a placeholder.
 * updateRouteInfo writes ready records to both the map and the provider. With caching disabled,
 * lookups always query the provider.
 */
package app.instant;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.common.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 说明: 分包信息缓存
 */
public class RouteInfoCache {
    /**
     * Null when caching is disabled at construction.
     */
    private ConcurrentCache<String, WidgetAppInfo> cache;
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public RouteInfoCache() {
        if (XGameChecker.isCacheEnabled()) {
            cache = new ConcurrentCache<>();
        }
        // With caching on, this fills the map; with caching off, the map it returns is not kept.
        loadAllRoutes();
    }

    public WidgetAppInfo getRouteInfo(String pkg, String path) {
        String key = buildKey(pkg, path);
        WidgetAppInfo result = null;
        if (cache != null) {
            result = cache.get(key);
        }
        // A placeholder built for a missing row is cached too, so later lookups of that pair
        // return it without a query until updateRouteInfo replaces it.
        if (result == null) {
            result = queryRouteInfo(pkg, path);
            if (result == null) {
                result = WidgetAppInfo.createPlaceholder(pkg, path);
            }
            if (cache != null) {
                cache.put(key, result);
            }
        }
        return result;
    }

    public void updateRouteInfo(WidgetAppInfo subPkg) {
        // Records that are not ready are neither cached nor written.
        if (subPkg.isReady()) {
            String key = buildKey(subPkg.getPkgName(), subPkg.getPath());
            if (cache != null) {
                cache.put(key, subPkg);
            }
            Uri uri = AppInfoProvider.getInstance().getRemoteSubPkgUri();
            ContentValues contentValues = toContentValues(subPkg);
            AppContextHolder.getAppContext().getContentResolver()
                    .update(uri, contentValues, null, null);
        }
    }

    /**
     * For example, pkg com.demo and path /main give com.demo_/main; a null part becomes the text
     * null.
     */
    private String buildKey(String pkg, String path) {
        return pkg + "_" + path;
    }

    private Map<String, WidgetAppInfo> loadAllRoutes() {
        Map<String, WidgetAppInfo> ret = new HashMap<>();
        // The flag makes the bulk load run at most once per instance; a second call returns an
        // empty map.
        if (loaded.compareAndSet(false, true)) {
            Uri uri = AppInfoProvider.getInstance().getRemoteSubPkgUri();
            Cursor cursor = null;
            try {
                cursor = AppInfoProvider.getInstance().query(
                        uri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            WidgetAppInfo routeInfo = parseRouteInfo(cursor);
                            String key = buildKey(routeInfo.getPkgName(), routeInfo.getPath());
                            // Rows go into the cache when it exists and into the returned map
                            // otherwise, never into both.
                            if (cache != null) {
                                cache.put(key, routeInfo);
                            } else {
                                ret.put(key, routeInfo);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    public WidgetAppInfo queryRouteInfo(String pkg, String path) {
        Uri uri = AppInfoProvider.getInstance().getRemoteSubPkgUri();
        Cursor cursor = null;
        WidgetAppInfo result = null;
        try {
            cursor = AppContextHolder.getAppContext().getContentResolver()
                    .query(uri, null, "pkgName=? AND path=?",
                            new String[]{pkg, path}, null);
            // Unlike the app and task lookups, more than one matching row is accepted, and the
            // first one wins.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = parseRouteInfo(cursor);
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

    private WidgetAppInfo parseRouteInfo(Cursor cursor) {
        WidgetAppInfo routeInfo = new WidgetAppInfo();
        // Columns are positional, from 0 package and 1 path through 14 privilege, so the
        // provider's projection must keep this order.
        routeInfo.setPath(cursor.getString(1));
        routeInfo.setPkgName(cursor.getString(0));
        routeInfo.setId(cursor.getLong(2));
        routeInfo.setInstantId(cursor.getLong(3));
        routeInfo.setName(cursor.getString(4));
        routeInfo.setVersionName(cursor.getString(5));
        routeInfo.setVersionCode(cursor.getInt(6));
        routeInfo.setUrl(cursor.getString(7));
        routeInfo.setIconUrl(cursor.getString(8));
        routeInfo.setFeatures(cursor.getString(9));
        routeInfo.setApplicableScene(cursor.getString(10));
        routeInfo.setMinPlatCode(cursor.getInt(11));
        routeInfo.setMinInstantCode(cursor.getInt(12));
        routeInfo.setState(cursor.getInt(13));
        // A null privilege column stays null instead of becoming 0, and toContentValues writes it
        // back as null.
        routeInfo.setPrivilege(cursor.isNull(14) ? null :
                Long.valueOf(cursor.getLong(14)));
        return routeInfo;
    }

    private ContentValues toContentValues(WidgetAppInfo source) {
        ContentValues values = new ContentValues();
        values.put("pkgName", source.getPkgName());
        values.put("path", source.getPath());
        values.put("id", source.getId());
        values.put("instantId", source.getInstantId());
        values.put("name", source.getName());
        values.put("versionName", source.getVersionName());
        values.put("versionCode", source.getVersionCode());
        values.put("url", source.getUrl());
        values.put("iconUrl", source.getIconUrl());
        values.put("features", source.getFeatures());
        values.put("applicableScene", source.getApplicableScene());
        values.put("minPlatCode", source.getMinPlatCode());
        values.put("minInstantCode", source.getMinInstantCode());
        values.put("state", source.getState());
        values.put("privilege", source.getPrivilege());
        return values;
    }
}
