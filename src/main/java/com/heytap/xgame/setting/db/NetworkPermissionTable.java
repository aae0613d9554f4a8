/*
 * Keeps per-package mobile and WLAN flags, plus a user_forbid flag, in the network_permission
 * table and serves them to InstantProvider. The static block registers the table URI at base+0 and
 * the package-item URI at base+1. Query accepts both, insert accepts only the table URI and update
 * only the item URI, and delete is left to the base handler. A duplicate package is ignored on
 * insert and update instead of raising an error.
 */
package com.heytap.xgame.setting.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.instant.persistence.AbstractTableHandler;

public class NetworkPermissionTable extends AbstractTableHandler {

    final private static int codeBase = InstantProvider.nextCodeBase();
    private InstantDbHelper dbHelper;
    private static Uri contentUri;

    static {
        InstantProvider.registerRoute("network_permission", codeBase + 0);
        InstantProvider.registerRoute("network_permission" + "/*", codeBase + 1);
    }

    public static Uri getContentUri(Context context) {
        if (contentUri == null) {
            StringBuilder uri = new StringBuilder();
            uri.append("content://")
                    .append(InstantProvider.getAuthority(context))
                    .append("/network_permission");
            contentUri = Uri.parse(uri.toString());
        }

        return contentUri;
    }

    public NetworkPermissionTable(InstantDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // mobile and wlan default to 1, the same values InstantProvider writes back when a
        // shortcut is deleted; the unique pkg is what makes CONFLICT_IGNORE skip a second row for
        // the same package.
        sb.append("create table if not exists ")
                .append("network_permission(")
                .append("_id integer primary key autoincrement,")
                .append("pkg text not null unique,")
                .append("mobile integer default 1,")
                .append("wlan integer default 1,")
                .append("user_forbid integer default 0")
                .append(")");
        db.execSQL(sb.toString());
    }

    public boolean matches(int code) {
        // Accepts base through base+2, but only base+0 and base+1 are registered, and each method
        // here sends base+2 to its default branch.
        return code >= codeBase && code <= codeBase + 2;
    }

    /**
     * uri.getLastPathSegment意义<br>
     * content://{authority}/network_permission,不适用<br>
     * content://{authority}/network_permission/{pkg},包名对应的记录
     */
    public Cursor query(int code, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (code - codeBase) {
            case 0:
                break;
            case 1:
                // The package in the item segment is quoted, so a'b becomes 'a''b', and added to
                // the caller's selection.
                selection = addToWhere(selection, "pkg=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                break;
            default:
                return null;
        }
        return dbHelper.getReadableDatabase().query("network_permission", projection, selection, selectionArgs, null, null, sortOrder);
    }

    public Uri insert(int code, Uri uri, ContentValues values) {
        switch (code - codeBase) {
            case 0:
                break;
            default:
                return null;
        }

        long rowId = dbHelper.getWritableDatabase().insertWithOnConflict("network_permission", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // The row id is appended as it stands, which is -1 when the pkg already has a row.
        return ContentUris.withAppendedId(getContentUri(dbHelper.getContext()), rowId);
    }

    public int update(int code, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (code - codeBase) {
            case 1:
                break;
            default:
                return 0;
        }
        String execName = uri.getLastPathSegment();
        // If the last segment is empty, nothing is changed and 0 rows are reported.
        if (TextUtils.isEmpty(execName)) return 0;
        selection = addToWhere(selection, "pkg=" + DatabaseUtils.sqlEscapeString(execName));
        // CONFLICT_IGNORE makes an update that would break the unique pkg leave the row unchanged
        // instead of throwing.
        return dbHelper.getWritableDatabase().updateWithOnConflict("network_permission", values,selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public int delete(int code, Uri uri, String selection, String[] selectionArgs) {
        // Deletion is whatever the base handler does; no route is handled here.
        return super.delete(code, uri, selection, selectionArgs);
    }
}
