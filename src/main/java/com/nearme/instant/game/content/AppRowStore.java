/*
 * Stores and reads rows keyed by a user id and an app id through a ContentResolver at
 * AppRowContract.CONTENT_URI, using the context from AppContextHolder. Selections are written as
 * SQL text: strings go in quotes through escapeSql, and numbers go in through %d. saveAppRow is
 * the write path. It tries an update on the two key columns and falls back to an insert;
 * saveExtend and insertOrUpdateAndPlay build rows and route them through it. insertOrUpdateAndPlay
 * first reads the existing row through queryAppRow so it can carry the play count forward. A
 * static current user id is kept by a setter and getter, and the queries here never read it.
 */
package com.nearme.instant.game.content;

import app.instant.AppRow;
import app.instant.AppRowContract;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppRowStore {
    private static final String TAG = "b";
    /**
     * Threshold for row counts from the provider, so a result above it means at least one row was
     * deleted or updated.
     */
    private static int NO_ROWS = 0;
    private static String currentUserId = null;

    /**
     * Only the keys and extend are set, so updateAppRow leaves the other columns as they are. With
     * an empty extra value, updateAppRow has nothing to set and returns false, so saveAppRow goes
     * on to insertAppRow. The method returns true whichever path ran.
     */
    public static boolean saveExtend(String userID, String appID, String extraValue) {
        AppRow data = new AppRow();
        data.userId = userID;
        data.appId = appID;
        data.extend = extraValue;
        saveAppRow(data);
        return true;
    }

    public static void insertOrUpdateAndPlay(String userID, String appID, String extra) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(appID)) {
            Log.d(TAG,"insertOrUpdateExtraAndPlay userID or appID is empty");
            return;
        }

        AppRow query = new AppRow();
        query.userId = userID;
        query.appId = appID;
        // Only the two keys are set on the probe, so no other column narrows the lookup.
        AppRow data = queryAppRow(query);
        if (data == null) {
            data = new AppRow();
            data.userId = userID;
            data.appId = appID;
            // A first play starts the counter at 1.
            data.played = 1;
        } else {
            // queryAppRow always fills played from the cursor, so it is non-null here; a stored
            // count of 3 becomes 4.
            data.played = data.played + 1;
        }
        // If extra is empty, updateAppRow skips extend, so an existing row keeps its old value.
        data.extend = extra;
        // Milliseconds are truncated to whole seconds by integer division; 5,999 ms is stored as
        // 5.
        data.playAtTime =System.currentTimeMillis()/1000;
        saveAppRow(data);
    }

    public static boolean deleteAppRow(String userID, String appID) {
        ContentResolver resolver = AppContextHolder.getAppContext().getContentResolver();
        // A null id passes through escapeSql as null, and String.format writes it as the text null
        // inside the quotes.
        String where = String.format("%s = '%s' and %s = '%s' ",
                "user_id", escapeSql(userID), "app_id", escapeSql(appID));
        return resolver.delete(getAppRowUri(), where, null) > NO_ROWS;
    }

    /**
     * Returns only the first row matching every non-null field of param, or null when nothing
     * matches or the query throws.
     */
    private static AppRow queryAppRow(AppRow param) {

        ContentResolver resolver = AppContextHolder.getAppContext().getContentResolver();
        AppRow result = null;
        // The always-true seed lets every optional clause start with " and ", whichever fields are
        // present.
        String qeuryParam = " 1 = 1 ";
        // The keys are skipped when empty, but extend and reserve below are skipped only when
        // null, so an empty extend still adds extend = ''.
        if (!TextUtils.isEmpty(param.userId)) {
            qeuryParam += String.format(" and  %s = '%s' ", "user_id", escapeSql(param.userId));
        }
        if (!TextUtils.isEmpty(param.appId)) {
            qeuryParam += String.format(" and  %s = '%s' ", "app_id", escapeSql(param.appId));
        }
        // Stored as a quoted '1' or '0' text literal, unlike the unquoted numeric clauses that
        // follow.
        if (param.removed != null) {
            //若在此处新增字段，请相应的新增参数校验逻辑
            qeuryParam += String.format(" and  %s = '%s' ", "removed", param.removed ? 1 : 0);
        }
        if (param.played != null) {
            qeuryParam += String.format(Locale.getDefault(), " and  %s = %d ", "played", param.played);
        }
        if (param.authLocation != null) {
            qeuryParam += String.format(Locale.getDefault(), " and  %s = %d ", "auth_location", param.authLocation);
        }
        if (param.authUserInfo != null) {
            qeuryParam += String.format(Locale.getDefault(), " and  %s = %d ", "auth_user_info", param.authUserInfo);
        }
        if (param.authRecord != null) {
            qeuryParam += String.format(Locale.getDefault(), " and  %s = %d ", "auth_record", param.authRecord);
        }
        if (param.authCamera != null) {
            qeuryParam += String.format(Locale.getDefault(), " and  %s = %d ", "auth_camera", param.authCamera);
        }
        if (param.authWritePhotosAlbum != null) {
            qeuryParam += String.format(Locale.getDefault(), " and  %s = %d ", "auth_write_photos_album", param.authWritePhotosAlbum);
        }
        if (param.extend != null) {
            qeuryParam += String.format(" and  %s = '%s' ", "extend", escapeSql(param.extend));
        }
        if (param.reserve != null) {
            qeuryParam += String.format(" and  %s = '%s' ", "reserve", escapeSql(param.reserve));
        }

        Cursor appRowCursor = null;
        // The cursor indices 0 to 11 read below depend on this exact column order.
        String[] needQueryParam = new String[]{
                "user_id", "app_id", "removed"
                , "played", "auth_location"
                , "extend", "reserve", "play_at_time"
                , "auth_user_info", "auth_record"
                , "auth_write_photos_album", "auth_camera"
        };
        try {
            appRowCursor = resolver.query(getAppRowUri(), needQueryParam, qeuryParam, null, null);
            // Only the first row is read; if several match, the provider's row order decides which
            // one is returned.
            if (appRowCursor != null && appRowCursor.moveToFirst()) {
                result = new AppRow();
                result.userId = appRowCursor.getString(0);
                result.appId = appRowCursor.getString(1);
                // Any stored value other than 1 reads back as false.
                result.removed = (appRowCursor.getInt(2) == 1);
                result.played = appRowCursor.getInt(3);
                result.authLocation = appRowCursor.getInt(4);
                result.extend = appRowCursor.getString(5);
                result.reserve = appRowCursor.getString(6);
                result.playAtTime = appRowCursor.getLong(7);
                result.authUserInfo = appRowCursor.getInt(8);
                result.authRecord = appRowCursor.getInt(9);
                result.authWritePhotosAlbum = appRowCursor.getInt(10);
                result.authCamera = appRowCursor.getInt(11);
            }
        } catch (Exception e) {
            // The error is logged, and the caller gets null, just as with no match.
            Log.e(TAG, "getAppRow, Exception:" + e);
        } finally {
            if (appRowCursor != null && !appRowCursor.isClosed()) {
                appRowCursor.close();
            }
        }
        return result;
    }

    public static boolean updateAppRow(AppRow data) {
        ContentResolver resolver = AppContextHolder.getAppContext().getContentResolver();
        ContentValues updateValue = new ContentValues();
        // The selection is built before the key check, but it is used only after the check has
        // passed.
        String where = String.format("%s = '%s' and %s = '%s' "
                , "user_id", escapeSql(data.userId)
                , "app_id", escapeSql(data.appId));


        if (TextUtils.isEmpty(data.userId) || TextUtils.isEmpty(data.appId)) {
            Log.e(TAG, "updateAppRow row.userID or row.appID is empty.");
            return false;
        }
        // Only non-null fields are written, and extend and reserve only when non-empty, so this
        // path cannot set those two columns to an empty string.
        if (data.removed != null) {
            updateValue.put("removed", data.removed ? 1 : 0);
        }
        if (data.played != null) {
            updateValue.put("played", data.played);
        }
        if (data.authLocation != null) {
            updateValue.put("auth_location", data.authLocation);
        }
        if (data.authUserInfo != null) {
            updateValue.put("auth_user_info", data.authUserInfo);
        }
        if (data.authRecord != null) {
            updateValue.put("auth_record", data.authRecord);
        }
        if (data.authWritePhotosAlbum != null) {
            updateValue.put("auth_write_photos_album", data.authWritePhotosAlbum);
        }
        if (data.authCamera != null) {
            updateValue.put("auth_camera", data.authCamera);
        }
        if (!TextUtils.isEmpty(data.extend)) {
            updateValue.put("extend", data.extend);
        }
        if (!TextUtils.isEmpty(data.reserve)) {
            updateValue.put("reserve", data.reserve);
        }
        if (data.playAtTime != null) {
            updateValue.put("play_at_time", data.playAtTime);
        }
        //数组为空，说明不需要更新数据，直接返回
        if (updateValue.size() == 0) {
            return false;
        }
        int updateCnt = NO_ROWS;
        try {
            // Any Throwable leaves updateCnt at zero, so a failed update reports false, the same
            // as no matching row.
            updateCnt = resolver.update(getAppRowUri(), updateValue, where, null);
        } catch (Throwable t) {
            Log.e(TAG, "updateAppRow, Exception:", t);
        }
        return updateCnt > NO_ROWS ? true : false;
    }

    /**
     * Uses the same field filter as updateAppRow, then always adds both keys. It returns false
     * only for an empty key. The Uri from resolver.insert is not checked, so any insert attempt
     * reports true.
     */
    public static boolean insertAppRow(AppRow data) {
        ContentResolver resolver = AppContextHolder.getAppContext().getContentResolver();
        ContentValues insertVal = new ContentValues();
        if (TextUtils.isEmpty(data.userId) || TextUtils.isEmpty(data.appId)) {
            Log.e(TAG, "insertAppRow row.userID or row.appID is empty.");
            return false;
        }
        if (data.removed != null) {
            insertVal.put("removed", data.removed ? 1 : 0);
        }
        if (data.played != null) {
            insertVal.put("played", data.played);
        }
        if (data.authLocation != null) {
            insertVal.put("auth_location", data.authLocation);
        }
        if (data.authUserInfo != null) {
            insertVal.put("auth_user_info", data.authUserInfo);
        }
        if (data.authRecord != null) {
            insertVal.put("auth_record", data.authRecord);
        }
        if (data.authWritePhotosAlbum!= null) {
            insertVal.put("auth_write_photos_album", data.authWritePhotosAlbum);
        }
        if (data.authCamera!= null) {
            insertVal.put("auth_camera", data.authCamera);
        }
        if (!TextUtils.isEmpty(data.extend)) {
            insertVal.put("extend", data.extend);
        }
        if (!TextUtils.isEmpty(data.reserve)) {
            insertVal.put("reserve", data.reserve);
        }
        if (data.playAtTime != null) {
            insertVal.put("play_at_time", data.playAtTime);
        }

        insertVal.put("user_id", data.userId);
        insertVal.put("app_id", data.appId);

        resolver.insert(getAppRowUri(), insertVal);
        return true;
    }


    /**
     * Synchronized on the class, so two callers going through here cannot both miss the update and
     * both insert. Direct calls to updateAppRow or insertAppRow are not covered by the lock. It
     * returns true only when the update changed a row. It returns false after falling through to
     * insert, which happens when no row matched, nothing was set, the keys were empty, or the
     * update threw.
     */
    public static synchronized boolean saveAppRow(AppRow val) {
        if (!updateAppRow(val)) {
            insertAppRow(val);
            return false;
        }
        return true;
    }

    /**
     * Lists every row of the user not flagged as removed, and an empty list when there are none.
     * user_id, removed and play_at_time are not selected, so those fields stay null on each entry.
     */
    public static List<AppRow> getAppRowsByUserId(String userID) {
        List<AppRow> data = new ArrayList<>();
        ContentResolver resolver = AppContextHolder.getAppContext().getContentResolver();
        String qeuryParam = String.format("%s = '%s' and %s = 0 ", "user_id", escapeSql(userID), "removed");
        Cursor queryCursor = null;
        //0,app_id;1,played;2,auth_location;3,auth_user_info;4,extend;5,reserve;6,auth_write_photos_album;7,auth_record;8,auth_camera
        String[] needQueryParam = new String[]{"app_id", "played",
                "auth_location", "auth_user_info",
                "extend", "reserve",
                "auth_write_photos_album", "auth_record"
        , "auth_camera"};
        try {
            queryCursor = resolver.query(getAppRowUri(), needQueryParam, qeuryParam, null, null);
            if (queryCursor != null) {
                while (queryCursor.moveToNext()) {
                    AppRow entry = new AppRow();
                    entry.appId = queryCursor.getString(0);
                    entry.played = queryCursor.getInt(1);
                    entry.authLocation = queryCursor.getInt(2);
                    entry.authUserInfo = queryCursor.getInt(3);
                    entry.extend = queryCursor.getString(4);
                    entry.reserve = queryCursor.getString(5);
                    entry.authWritePhotosAlbum = queryCursor.getInt(6);
                    entry.authRecord = queryCursor.getInt(7);
                    entry.authCamera = queryCursor.getInt(8);
                    data.add(entry);
                }
            }
        } catch (Exception e) {
            // Unlike the other reads, a failure here is rethrown as IllegalStateException instead
            // of being logged and defaulted.
            throw new IllegalStateException("getAppidByUserid Exception:" + e);
        } finally {
            if (queryCursor != null && !queryCursor.isClosed()) {
                queryCursor.close();
            }
        }
        return data;
    }

    /**
     * Counts the non-removed rows for one app across all users. It returns 0 for an empty app id,
     * for a null cursor, or when the query throws.
     */
    public static int countPeopleByApp(String appID) {
        Cursor queryCursor = null;
        int result = 0;
        if (TextUtils.isEmpty(appID)) {
            Log.e(TAG, "getPeopleCountByNoSelf userID or appID is empty.");
            return 0;
        }

        // The projection is an SQL expression, so the cursor holds a single column whose first row
        // is the count.
        String[] needQueryParam = new String[]{"count(1)"};
        String qeuryParam = " 1 = 1 ";
        qeuryParam += String.format(" and  %s = '%s' ", "app_id", escapeSql(appID));
        // Locale.US keeps the digit 0 in ASCII form in the selection text.
        qeuryParam += String.format(Locale.US, " and  %s = %d ", "removed", 0);

        try {
            queryCursor = AppContextHolder.getAppContext().getContentResolver()
                    .query(getAppRowUri(), needQueryParam, qeuryParam, null, null);
            if (queryCursor != null && queryCursor.moveToFirst()) {
                result = queryCursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getPeopleCountByNoSelf e:" + e);
        } finally {
            if (queryCursor != null && !queryCursor.isClosed()) {
                queryCursor.close();
            }
        }
        return result;
    }

    private static Uri getAppRowUri() {
        return AppRowContract.CONTENT_URI;
    }

    // Doubles single quotes so a value cannot break out of its quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    public static void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    static String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * pkg is used as the app id; only the two keys filter the lookup, and the result follows
     * queryAppRow's first-match-or-null rule.
     */
    public static AppRow getAppRow(String userId, String pkg) {
        AppRow value = new AppRow();
        value.userId = userId;
        value.appId = pkg;
        return queryAppRow(value);
    }
}
