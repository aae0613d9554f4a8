/*
 * Keeps one row per package in the appinfo table (name, icon blob, integer state) and serves it to
 * InstantProvider. Loading the class takes a block of codes from InstantProvider and registers the
 * table URI at base+0 and a package-item URI at base+1. The provider then passes the matched code
 * to query, insert, update or delete, and each switches on the code minus the base.
 * InstantDbHelper creates the table by calling onCreate.
 */
package com.heytap.xgame.setting.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.nearme.instant.persistence.AbstractTableHandler;

public class AppInfoTable extends AbstractTableHandler {

    /**
     * Taken once, when the class is initialized, so the value depends on how many table classes
     * asked before it; the first one gets 100.
     */
    final private static int codeBase = InstantProvider.nextCodeBase();
    private InstantDbHelper dbHelper;
    private static Uri contentUri;

    static {
        // These routes must be registered before InstantProvider.onCreate copies the route map
        // into its UriMatcher. Constructing the table in that method makes sure this block has run
        // by then.
        InstantProvider.registerRoute("appinfo", codeBase + 0);
        InstantProvider.registerRoute("appinfo/*", codeBase + 1);
    }

    public static Uri getContentUri(Context context){
        // Built once and kept in a static field; the authority is a fixed string, so any context
        // gives the same URI.
        if(contentUri==null){
            StringBuilder uri = new StringBuilder();
            uri.append("content://")
                    .append(InstantProvider.getAuthority(context))
                    .append("/appinfo");
            contentUri = Uri.parse(uri.toString());
        }
        return contentUri;
    }

    public static Uri getItemUri(Context context, String appPkg){
        StringBuilder uri = new StringBuilder();
        uri.append("content://")
                .append(InstantProvider.getAuthority(context))
                .append("/appinfo/")
                .append(appPkg);
        return Uri.parse(uri.toString());
    }

    public AppInfoTable(InstantDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }


    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Because pkg is unique, a package has at most one row; state defaults to 0, the value
        // InstantProvider writes back when a shortcut is deleted.
        sb.append("create table if not exists ")
                .append("appinfo(")
                .append("_id integer primary key autoincrement,")
                .append("pkg text not null unique,")
                .append("name text,")
                .append("icon blob,")
                .append("state integer default 0")
                .append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

    }

    public boolean matches(int code){
        // Accepts exactly the two registered codes, for example 100 and 101 when the base is 100.
        return code >= codeBase && code < codeBase + 2;
    }

    public Cursor query(int code, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        switch (code - codeBase) {

            case 0://uri == content://{authority}/appinfo

                break;

            case 1://uri == content://{authority}/appinfo/{app_pkg}
                // The package in the last path segment is quoted by sqlEscapeString, so a'b
                // becomes 'a''b' before it is added to the caller's selection.
                selection = addToWhere(selection, "pkg=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                break;

            default:
                return null;

        }

        return dbHelper.getReadableDatabase().query("appinfo", projection, selection, selectionArgs, null, null, sortOrder);
    }

    public Uri insert(int code, Uri uri, ContentValues values) {

        switch (code - codeBase) {

            case 0://uri == content://{authority}/appinfo
                break;

            default:
                return null;
        }
        // CONFLICT_IGNORE skips a row whose pkg already exists; the returned row id is appended to
        // the table URI as it stands.
        long rid = dbHelper.getWritableDatabase().insertWithOnConflict("appinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return ContentUris.withAppendedId(getContentUri(dbHelper.getContext()), rid);
    }

    public int update(int code, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (code - codeBase) {

            case 0://uri == content://{authority}/appinfo
                break;

            case 1://uri == content://{authority}/appinfo/{app_pkg}
                selection = addToWhere(selection, "pkg=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                break;

            default:
                return -1;
        }
        return dbHelper.getWritableDatabase().update("appinfo", values, selection, selectionArgs);

    }

    public int delete(int code, Uri uri, String selection, String[] selectionArgs) {
        switch (code - codeBase) {

            case 0://uri == content://{authority}/appinfo
                break;

            case 1://uri == content://{authority}/appinfo/{id}
                // For delete, the item segment is read as a numeric row id through
                // ContentUris.parseId, not as a package.
                selection = addToWhere(selection, "_id="+ ContentUris.parseId(uri));
                break;

            default:
                return 0;
        }

        return dbHelper.getWritableDatabase().delete("appinfo", selection, selectionArgs);
    }
}
