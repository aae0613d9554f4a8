/*
 * Caches task records of remote apps by package name over the provider's remote app table; the
 * in-memory map exists only when caching is enabled. getTaskInfo serves ready entries from the map
 * and otherwise queries the provider, storing either the row or a package-only placeholder.
 * updateTaskInfo writes ready records to both the map and the provider. Rows are read by column
 * name, so their order in the table does not matter.
 */
package app.instant;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.common.util.AppContextHolder;

/**
 * 说明: 任务信息缓存
 */
public class TaskInfoCache {
    /**
     * Null when caching is disabled; all accesses check for null first.
     */
    private ConcurrentCache<String, RemoteAppInfo> cache;

    public TaskInfoCache() {
        if (XGameChecker.isCacheEnabled()) {
            cache = new ConcurrentCache<>();
        }
    }

    public void updateTaskInfo(RemoteAppInfo app) {
        // Records that are not ready are ignored. For the rest, the map is updated before the
        // provider call, and that update passes no selection.
        if (app.isReady()) {
            if (cache != null) {
                cache.set(app.getPackageName(), app);
            }
            ContentValues values = toContentValues(app);
            Uri uri = AppInfoProvider.getInstance().getRemoteAppUri();
            AppContextHolder.getAppContext().getContentResolver()
                    .update(uri, values, null, null);
        }
    }

    public RemoteAppInfo getTaskInfo(String pkgName) {
        RemoteAppInfo result = null;
        if (cache != null) {
            result = cache.get(pkgName);
        }
        // A cached entry counts as a hit only if it is ready. A cached entry that is not ready
        // triggers a fresh query on each call and is replaced by whatever that query returns.
        if (result == null || !result.isReady()) {
            result = queryTaskInfo(pkgName);
            // No row, several rows or a failed query all end here, with an entry holding only the
            // package name.
            if (result == null) {
                result = new RemoteAppInfo();
                result.setPackageName(pkgName);
            }
            if (cache != null) {
                cache.put(pkgName, result);
            }
        }
        return result;
    }

    /**
     * Goes through the app context's content resolver rather than calling AppInfoProvider
     * directly.
     */
    public RemoteAppInfo queryTaskInfo(String pkgName) {
        Uri uri = AppInfoProvider.getInstance().getRemoteAppUri();
        Cursor cursor = null;
        RemoteAppInfo result = null;
        try {
            cursor = AppContextHolder.getAppContext().getContentResolver()
                    .query(uri, null, "pkg=?",
                            new String[]{pkgName}, null);
            // Exactly one matching row is required; anything else returns null.
            if (cursor != null && cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    result = parseTaskInfo(cursor);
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

    private RemoteAppInfo parseTaskInfo(Cursor cursor) {
        if (cursor != null) {
            RemoteAppInfo remoteAppInfo = new RemoteAppInfo();
            // Each value is looked up by its column name with getColumnIndex, which returns -1 for
            // a column the cursor lacks.
            remoteAppInfo.setPackageName(cursor.getString(cursor.getColumnIndex(
                    "pkg")));
            remoteAppInfo.setAppId(
                    cursor.getLong(cursor.getColumnIndex("id")));
            remoteAppInfo.setVersionId(
                    cursor.getLong(cursor.getColumnIndex("vid")));
            remoteAppInfo.setState(
                    cursor.getInt(cursor.getColumnIndex("state")));
            remoteAppInfo
                    .setSize(cursor.getLong(cursor.getColumnIndex("size")));
            remoteAppInfo.setPrivilege(
                    cursor.getInt(cursor.getColumnIndex("privilege")));
            remoteAppInfo
                    .setMd5(cursor.getString(cursor.getColumnIndex("md5")));
            remoteAppInfo
                    .setUrl(cursor.getString(cursor.getColumnIndex("url")));
            remoteAppInfo
                    .setTag(cursor.getString(cursor.getColumnIndex("tag")));
            remoteAppInfo.setUpdateTimestamp(
                    cursor.getLong(cursor.getColumnIndex("uts")));
            remoteAppInfo
                    .setName(cursor.getString(cursor.getColumnIndex("name")));
            remoteAppInfo.setIconUrl(
                    cursor.getString(cursor.getColumnIndex("icon")));
            remoteAppInfo.setAppType(
                    cursor.getInt(cursor.getColumnIndex("app_type")));
            remoteAppInfo.setMinPlatCode(
                    cursor.getInt(cursor.getColumnIndex("min_plt_ver")));
            remoteAppInfo.setCategoryId(
                    cursor.getLong(cursor.getColumnIndex("category")));
            remoteAppInfo.setAdPosId(
                    cursor.getString(cursor.getColumnIndex("ad_pos_id")));
            remoteAppInfo.setAdBoxId(
                    cursor.getString(cursor.getColumnIndex("ad_box_id")));
            remoteAppInfo.setAppOrientation(
                    cursor.getString(cursor.getColumnIndex("orientation")));
            remoteAppInfo.setGameType(
                    cursor.getInt(cursor.getColumnIndex("app_game_type")));
            return remoteAppInfo;
        }
        return null;
    }

    /**
     * Writes the same nineteen column names that parseTaskInfo reads. A null app gives empty
     * values.
     */
    private ContentValues toContentValues(RemoteAppInfo app) {
        ContentValues contentValues = new ContentValues();
        if (app != null) {
            contentValues.put("pkg", app.getPackageName());
            contentValues.put("id", app.getAppId());
            contentValues.put("vid", app.getVersionId());
            contentValues.put("state", app.getState());
            contentValues.put("size", app.getSize());
            contentValues.put("privilege", app.getPrivilege());
            contentValues.put("md5", app.getMd5());
            contentValues.put("url", app.getUrl());
            contentValues.put("tag", app.getTag());
            contentValues.put("uts", app.getUpdateTimestamp());
            contentValues.put("name", app.getName());
            contentValues.put("icon", app.getIconUrl());
            contentValues.put("app_type", app.getAppType());
            contentValues.put("min_plt_ver", app.getMinPlatCode());
            contentValues.put("category", app.getCategoryId());
            contentValues.put("ad_pos_id", app.getAdPosId());
            contentValues.put("ad_box_id", app.getAdBoxId());
            contentValues.put("orientation", app.getAppOrientation());
            contentValues.put("app_game_type", app.getGameType());
        }
        return contentValues;
    }

}
