/*
 * Exposes a single SQLite table, apps, through content URIs of the form apps (every row) and
 * apps/<number> (one row by _id). Every operation gets its database from the process-wide
 * DatabaseHelper singleton, and URIs are routed through one static UriMatcher shared by all
 * instances. Single-row URIs turn the last path segment into an _id condition that is combined
 * with any caller selection. Changes notify observers of the URI, and query registers its cursor
 * for those notifications. applyBatch and bulkInsert wrap their work in one database transaction.
 */
package com.nearme.instant.game.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class AppProvider extends ContentProvider {
    private static final String TAG = "AppProvider";
    /**
     * Built once, when the class loads, from the application package name, so the class needs
     * AppContextHolder to already hold a context at that point.
     */
    public static final String AUTHORITY = AppContextHolder.getAppContext().getPackageName() + ".appProvider";
    /**
     * Static, so routes added in onCreate stay registered for every provider instance and
     * accumulate over the life of the process.
     */
    private static final UriMatcher uriMatcher;
    private static final int APPS = 1;
    private static final int APPS_WITH_APP_ID = 2;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "apps", APPS);
        uriMatcher.addURI(AUTHORITY, "apps/#", APPS_WITH_APP_ID);
    }

    @Override
    public boolean onCreate() {
        // Adds a second, per-user authority alongside AUTHORITY, so URIs under either authority
        // resolve to the same table.
        updateUriMatcher();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder tableChooser = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case UriMatcher.NO_MATCH:
                //Invalid uri
                break;
            case APPS:
                tableChooser.setTables("apps");
                break;
            case APPS_WITH_APP_ID:
                tableChooser.setTables("apps");
                tableChooser.appendWhere("_id=");
                // Path segments of apps/7 are ["apps", "7"], so index 1 is the row id. It is
                // escaped into the WHERE clause, and SQLiteQueryBuilder ANDs it with the caller's
                // selection.
                tableChooser.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = tableChooser.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (getContext() != null) {
            // Lets the returned cursor observe the notifyChange calls made by insert, update and
            // delete on matching URIs.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case APPS:
                return "vnd.android.cursor.dir/AppProvider.users";
            case APPS_WITH_APP_ID:
                return "vnd.android.cursor.item/AppProvider.users";
            default:
                throw new IllegalArgumentException("this is unkown uri:" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long rowId = 0;
        switch (uriMatcher.match(uri)) {
            case APPS:
                // db.insert returns -1 on failure, which fails the rowId > 0 test below and ends
                // in the SQLException.
                rowId = db.insert("apps", null, values);
                break;
            case APPS_WITH_APP_ID:
                // Any id in the URI is ignored, and the database assigns a new _id.
                rowId = db.insert("apps", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknow Uri:" + uri);
        }
        if (rowId > 0) {
            // The new id is appended to the incoming URI, so apps becomes apps/12. A URI that
            // already ends in an id gets a second segment.
            uri = ContentUris.withAppendedId(uri, rowId);
            try {
                if (getContext() != null) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            return uri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case APPS: {
                count = db.delete("apps", selection, selectionArgs);
                break;
            }
            case APPS_WITH_APP_ID: {
                String rowId = uri.getPathSegments().get(1);
                // For apps/5 with selection "removed=?" and args ["1"], this builds "_id=? and
                // (removed=?)", and prependArg makes the args ["5", "1"], so the id binds the
                // first placeholder.
                selection = "_id=?" + (!(TextUtils.isEmpty(selection)) ?
                        " and (" + selection + ")" : "");
                count = db.delete("apps", selection, prependArg(rowId, selectionArgs));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        try {
            // Observers are notified even when count is 0 and no row matched.
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case APPS: {
                count = db.update("apps", values, selection, selectionArgs);
                break;
            }
            case APPS_WITH_APP_ID: {
                String rowId = uri.getPathSegments().get(1);
                // Same id-plus-selection pattern as delete: the id placeholder comes first so it
                // lines up with the prepended argument.
                selection = "_id=?" + (!(TextUtils.isEmpty(selection)) ?
                        " and (" + selection + ")" : "");
                count = db.update("apps", values, selection, prependArg(rowId, selectionArgs));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        try {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Without a context no helper can be obtained, so the batch is skipped and an empty result
        // array is returned.
        if (getContext() == null) {
            return new ContentProviderResult[0];
        }
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results;
        try {
            // The base implementation dispatches each operation back to insert, update or delete.
            // They use the same singleton helper, so all of them run inside this one transaction.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            // If an operation throws, the transaction ends without being marked successful, so
            // every operation is rolled back and the exception propagates.
            db.endTransaction();
        }
        return results;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numValues = values.length;
        // Checked before URI matching, so an empty array returns 0 even for an invalid URI.
        if (numValues == 0) {
            return 0;
        }

        final String table;
        switch (uriMatcher.match(uri)) {
            case APPS:
                table = "apps";
                break;
            case APPS_WITH_APP_ID:
                throw new IllegalArgumentException(
                        "Invalid URI, cannot insert with ID: " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (getContext() == null) {
            return 0;
        }
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int inserted = 0;
        db.beginTransaction();
        try {
            final int size = values.length;
            for (ContentValues value : values) {
                long id = db.insert(table, null, value);
                if (id < 0) {
                    // A row that fails to insert is logged and skipped, and the transaction still
                    // commits the other rows.
                    Log.e(TAG, "bulkInsert, insert error row id -1:" + table + ", size:" + size);
                } else {
                    // Writes the generated id back into the caller's ContentValues object.
                    value.put("_id", id);
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "bulkInsert, Exception:" + e);
            // Any exception means no commit, so the reported count is reset to match the
            // rolled-back transaction.
            inserted = 0;
        } finally {
            db.endTransaction();
        }
        // This returns the number of rows inserted, or 0 if the transaction was rolled back.
        return inserted;
    }

    private static String[] prependArg(String arg, String[] args) {
        // With no caller arguments, the row id is the only bound value, matching the lone "_id=?"
        // placeholder.
        if (args == null || args.length == 0) {
            return new String[]{arg};
        }
        String[] result = new String[args.length + 1];
        result[0] = arg;
        System.arraycopy(args, 0, result, 1, args.length);
        return result;
    }

    private static void updateUriMatcher() {
        String userId = AppRowStore.getCurrentUserId();
        // With no current user id, no extra authority is registered and only AUTHORITY is served.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String authority = userId + ".appProvider";
        uriMatcher.addURI(authority, "apps", APPS);
        uriMatcher.addURI(authority, "apps/#", APPS_WITH_APP_ID);
    }
}
