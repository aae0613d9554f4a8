/*
 * Stores per-package notification settings in the notification table, serves them to
 * InstantProvider and migrates older schemas. Queries read a join of appinfo and notification on
 * pkg, so only packages present in both tables appear. Without an "inner" query parameter, whole
 * rows come back re-packed by filterCursor, which drops rows whose app state is 0. An insert,
 * update or delete that changes rows notifies observers of the table URI. InstantProvider sets the
 * calling package on the shared instance before each query.
 */
package com.heytap.xgame.setting.db;

import app.instant.LogUtil2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.instant.persistence.AbstractTableHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationTable extends AbstractTableHandler {

    final private static int codeBase = InstantProvider.nextCodeBase();
    private InstantDbHelper dbHelper;
    private static Uri contentUri;
    private String callingPackage;
    /**
     * The four columns addUserColumns adds together: the two plain flags get default 0 and the two
     * user variants default 1, matching onCreate.
     */
    private final String[] flagColumns = {"statusbar", "statusbar_user",
            "fold", "fold_user"};


    static {
        InstantProvider.registerRoute("notification", codeBase + 0);
        InstantProvider.registerRoute("notification" + "/*", codeBase + 1);
    }

    public NotificationTable(InstantDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public static Uri getContentUri(Context context) {
        if (contentUri == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("content://")
                    .append(InstantProvider.getAuthority(context))
                    .append("/").append("notification");
            contentUri = Uri.parse(sb.toString());
        }
        return contentUri;
    }


    /**
     * filterCursor writes output rows by position, so this column order matters. The upgrade path
     * gives the same order: twelve rebuilt columns, then statusbar, statusbar_user, fold and
     * fold_user, then smart_fold.
     */
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ")
                .append("notification(")
                .append("_id integer primary key autoincrement,")
                .append("pkg text not null unique,")
                .append("notify integer default 0,")
                .append("lockscreen integer default 0,")
                .append("hidedetail integer default 0,")
                .append("badge integer default 0,")
                .append("banner integer default 0,")
                .append("ring integer default 0,")
                .append("vibrate integer default 0,")
                .append("light integer default 0,")
                .append("priority integer default 0,")
                .append("dot integer default 0,")
                .append("statusbar integer default 0,")
                .append("statusbar_user integer default 1,")
                .append("fold integer default 0,")
                .append("fold_user integer default 1,")
                .append("smart_fold integer default 0")
                .append(")");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps depend only on the starting version. From 1 or 2 all three run, from 3 the
        // last two, and from 4 only smart_fold; any other version runs nothing. Adding a column
        // that already exists makes SQLite raise an error, so each version must start at exactly
        // its own step.
        switch (oldVersion) {
            case 1:
            case 2:
                rebuildLegacyTable(db);
                addUserColumns(db);
                addSmartFoldColumn(db);
                break;
            case 3:
                addUserColumns(db);
                addSmartFoldColumn(db);
                break;
            case 4:
                addSmartFoldColumn(db);
                break;
            default:
                break;
        }
    }

    private void rebuildLegacyTable(SQLiteDatabase db) {
        String tempTableName = "notification_temp";
        // Renaming keeps the old rows readable as notification_temp while a new table of the same
        // name is created.
        execLogged(db, "alter table notification rename to " + tempTableName);

        StringBuilder createTableBuilder = new StringBuilder();
        createTableBuilder.append("create table if not exists ")
                .append("notification(")
                .append("_id integer primary key autoincrement,")
                .append("pkg text not null unique,")
                .append("notify integer default 0,")
                .append("lockscreen integer default 0,")
                .append("hidedetail integer default 0,")
                .append("badge integer default 0,")
                .append("banner integer default 0,")
                .append("ring integer default 0,")
                .append("vibrate integer default 0,")
                .append("light integer default 0,")
                .append("priority integer default 0,")
                .append("dot integer default 0")
                .append(")");
        execLogged(db, createTableBuilder.toString());

        // Copies pkg and ten setting columns but leaves out _id, so the rows get new autoincrement
        // ids in the new table.
        execLogged(db, "insert into notification("
                + "pkg,notify,lockscreen,hidedetail,badge,banner,ring,vibrate,light,priority,dot"
                + ") select "
                + "pkg,notify,lockscreen,hidedetail,badge,banner,ring,vibrate,light,priority,dot"
                + " from " + tempTableName);

        // Clears these six settings to 0 on every migrated row; notify, hidedetail, badge and dot
        // keep their old values.
        execLogged(db, "update notification set "
                + "lockscreen = 0,"
                + "banner = 0,"
                + "ring = 0,"
                + "vibrate = 0,"
                + "light = 0,"
                + "priority = 0");

        // Dropped only after the copy, so the old data lasts until the new table holds it.
        execLogged(db, "drop table if exists " + tempTableName);
    }

    private void addUserColumns(SQLiteDatabase db) {
        for (String column : flagColumns) {
            String sql;
            // So statusbar gets default 0 and statusbar_user gets default 1.
            if (column.equals("statusbar") || column.equals("fold")) {
                sql = "alter table notification add column " + column + " integer default 0";
            } else {
                sql = "alter table notification add column " + column + " integer default 1";
            }
            execLogged(db, sql);
        }
    }

    private void addSmartFoldColumn(SQLiteDatabase db) {
        execLogged(db, "alter table notification add column smart_fold integer default 0");
    }

    /**
     * Logs each migration statement at debug level before it runs; if a statement fails, the SQL
     * error goes up to the caller and no later step runs.
     */
    private void execLogged(SQLiteDatabase db, String sql) {
        LogUtil2.debug("NotificationTable", "execSQL: " + sql);
        db.execSQL(sql);
    }

    public boolean matches(int code) {
        // Accepts base through base+2; base+2 is not registered and lands in each method's default
        // branch.
        return code >= codeBase && code <= codeBase + 2;
    }


    public Cursor query(int code, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        switch (code - codeBase) {

            case 0://uri == content://{authority}/notification
                break;

            case 1://uri == content://{authority}/notification/{app_pkg}
                // Qualified with the table name because both joined tables have a pkg column, and
                // a bare pkg would be ambiguous.
                selection = addToWhere(selection, "notification.pkg=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                break;

            default:
                return null;
        }

        // The full listing is the default. With no "inner" value, the caller's projection is
        // ignored and filterCursor re-packs the rows; with any non-empty value, the projected
        // cursor is returned as SQLite produced it.
        boolean isQueryAll = TextUtils.isEmpty(uri.getQueryParameter("inner"));

        String rawQuery = buildQuery(isQueryAll ? null : projection, selection, selectionArgs, sortOrder);

        LogUtil2.debug("NotificationTable", "query: notification "+rawQuery);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(rawQuery, selectionArgs);

        return filterCursor(cursor, isQueryAll);
    }

    private Cursor filterCursor(Cursor cursor, boolean isQueryAll) {

        if(cursor == null || !isQueryAll){
            return cursor;
        }

        List<String> instantAppList = new ArrayList<>();
        // The output keeps the source column names, including both _id and both pkg columns, so
        // each row below lists 22 values in select * order: 5 from appinfo, then 17 from
        // notification.
        MatrixCursor newCursor = new MatrixCursor(cursor.getColumnNames());

        while(cursor.moveToNext()){

            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String pkg = cursor.getString(cursor.getColumnIndex("pkg"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            byte[] icon = cursor.getBlob(cursor.getColumnIndex("icon"));
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            // The last _id column in the join belongs to notification.
            int _id2 = cursor.getInt(Arrays.asList(cursor.getColumnNames()).lastIndexOf("_id"));
            int notify = cursor.getInt(cursor.getColumnIndex("notify"));
            int lockscreen = cursor.getInt(cursor.getColumnIndex("lockscreen"));
            int hidedetail = cursor.getInt(cursor.getColumnIndex("hidedetail"));
            int badge = cursor.getInt(cursor.getColumnIndex("badge"));
            int banner = cursor.getInt(cursor.getColumnIndex("banner"));
            int ring = cursor.getInt(cursor.getColumnIndex("ring"));
            int vibrate = cursor.getInt(cursor.getColumnIndex("vibrate"));
            int light = cursor.getInt(cursor.getColumnIndex("light"));
            int priority = cursor.getInt(cursor.getColumnIndex("priority"));
            int dot = cursor.getInt(cursor.getColumnIndex("dot"));
            int status_bar = cursor.getInt(cursor.getColumnIndex("statusbar"));
            int status_bar_user = cursor.getInt(cursor.getColumnIndex("statusbar_user"));
            int fold = cursor.getInt(cursor.getColumnIndex("fold"));
            int fold_user = cursor.getInt(cursor.getColumnIndex("fold_user"));
            int smart_fold = cursor.getInt(cursor.getColumnIndex("smart_fold"));

            // A row with state 0 is kept only if its package is in instantAppList, which starts
            // empty here, so in practice such rows are dropped; a kept row would be reported with
            // state 1.
            if (state == 0) {
                if (!instantAppList.contains(pkg)) {
                    continue;
                } else {
                    state = 1;
                }
            }

            // pkg fills both the appinfo and the notification pkg positions, which the join
            // condition makes equal.
            newCursor.addRow(new Object[]{_id, pkg, name, icon, state, _id2, pkg, notify, lockscreen, hidedetail, badge, banner, ring, vibrate, light, priority, dot, status_bar, status_bar_user, fold,fold_user, smart_fold});

        }

        // Closed here because callers only receive the in-memory copy.
        cursor.close();
        return newCursor;
    }

    /**
     * Builds the SQL by joining strings. For example, projection {"notify","badge"}, selection
     * notification.pkg='a.b' and sort order "notify" give "select notify,badge from appinfo inner
     * join notification on appinfo.pkg = notification.pkg where notification.pkg='a.b' order by
     * notify;". A null or empty projection selects *.
     */
    private String buildQuery(String[] project, String selection, String[] selectionArgs,String sortOrder) {
        StringBuilder query = new StringBuilder();
        query.append("select ");
        if (project != null && project.length > 0) {
            if (project.length == 1) {
                query.append(project[0]);
            } else {
                for (int i = 0; i < project.length; i++) {
                    if (i < project.length - 1) {
                        query.append(project[i]).append(",");
                    } else {
                        query.append(project[i]);
                    }
                }
            }
        } else {
            query.append("*");
        }

        query.append(" from ").append("appinfo")
             .append(" inner join ")
             .append("notification")
             .append(" on ")
             .append("appinfo.pkg")
             .append(" = ")
             .append("notification.pkg");
        if (!TextUtils.isEmpty(selection)) {
            query.append(" where ").append(selection);
        }

        if (!TextUtils.isEmpty(sortOrder)) {
             query.append(" order by ").append(sortOrder);
        }

        query.append(";");
        return query.toString();
    }

    public Uri insert(int code, Uri uri, ContentValues values) {

        switch (code - codeBase) {

            case 0://uri == content://{authority}/notification
                break;

            default:
                return null;
        }

        // With CONFLICT_IGNORE, -1 means the package already had a row, so a duplicate sends no
        // notification and returns null.
        long r = dbHelper.getWritableDatabase().insertWithOnConflict("notification", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if(r!=-1){
            Context context = dbHelper.getContext();
            Uri result = getContentUri(dbHelper.getContext());
            context.getContentResolver().notifyChange(result, null);
            return ContentUris.withAppendedId(result, r);
        }
        return null;
    }

    public int update(int code, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only item URIs can update. The table URI, unmatched codes and an update that changes no
        // row all return -1.
        switch (code - codeBase) {

            case 1://uri == content://{authority}/notification/{app_pkg}
                selection = addToWhere(selection, "pkg=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                break;

            default:
                return -1;
        }

        int ret = dbHelper.getWritableDatabase().update("notification", values, selection, selectionArgs);
        if(ret > 0){
            Context context = dbHelper.getContext();
            context.getContentResolver().notifyChange(getContentUri(dbHelper.getContext()), null);
            return ret;
        }
        return -1;
    }

    public int delete(int code, Uri uri, String selection, String[] selectionArgs) {

        switch (code - codeBase) {

            case 0://uri == content://{authority}/notification
                break;

            case 1://uri == content://{authority}/notification/{id}
                // Delete reads the item segment as a numeric _id of this table through
                // ContentUris.parseId.
                selection = addToWhere(selection, "_id="+ ContentUris.parseId(uri));
                break;

            default:
                return 0;
        }

        int ret = dbHelper.getWritableDatabase().delete("notification", selection, selectionArgs);
        // Observers are told only when at least one row was removed; otherwise 0 is returned with
        // no notification.
        if(ret > 0){
            Context context = dbHelper.getContext();
            context.getContentResolver().notifyChange(getContentUri(dbHelper.getContext()), null);
            return ret;
        }
        return 0;
    }

    public void setCallingPackage(String packageName) {
        this.callingPackage = packageName;
    }

}
