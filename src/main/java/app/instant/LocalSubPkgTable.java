/*
 * Handles the localSubPkg table, whose rows are keyed by the pair pkgName and path. Like the other
 * tables, it reserves a block of match codes for its two paths. query serves only the whole-table
 * path, and update stores rows by insert-or-replace on that pair. delete serves only the item
 * path.
 */
package app.instant;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.nearme.instant.persistence.BaseTableHandler;

public class LocalSubPkgTable extends BaseTableHandler {
    private Uri cachedUri;
    private final int baseCode;
    private final int tableMatch = 0;
    private final int itemMatch = 1;
    private final int extraMatch = 2;
    private final String itemPathPattern = "localSubPkg/*";
    private AppInfoProvider.DatabaseHelper dbHelper;
    private final String createSql = "CREATE TABLE IF NOT EXISTS " + "localSubPkg" +
            "(pkgName TEXT," +
            "path TEXT," +
            "id TEXT," +
            "versionCode INTEGER," +
            "minInstantVersion INTEGER," +
            "launchTimestamp INTEGER," +
            "type INTEGER," +
            "PRIMARY KEY(pkgName,path)" +
            ")";

    public LocalSubPkgTable(AppInfoProvider.DatabaseHelper helper) {
        dbHelper = helper;
        baseCode = dbHelper.allocateBaseCode();
        dbHelper.registerMatchCode("localSubPkg", baseCode + tableMatch);
        dbHelper.registerMatchCode("localSubPkg/*", baseCode + itemMatch);
    }

    public Uri getContentUri() {
        if (cachedUri == null) {
            cachedUri = Uri.parse("content://" + dbHelper.getAuthority() + "/" + "localSubPkg");
        }
        return cachedUri;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 3 get the table created here with the same schema as
        // createSql. IF NOT EXISTS makes the statement do nothing when the table is already
        // present.
        if (oldVersion < 3) {
            String createStatement = "CREATE TABLE IF NOT EXISTS localSubPkg(pkgName TEXT,path TEXT,id TEXT,versionCode INTEGER,minInstantVersion INTEGER,launchTimestamp INTEGER,type INTEGER,PRIMARY KEY(pkgName,path))";
            db.execSQL(createStatement);
        }
    }

    @Override
    public Cursor query(int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (match - baseCode) {
            case tableMatch -> {
                // whole table: the given selection is used as is
            }
            default -> {
                return null;
            }
        }
        return dbHelper.getReadableDatabase().query("localSubPkg", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(int match, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Replaces any row with the same pkgName and path. Columns absent from contentValues take
        // their defaults in the new row.
        long rowId = db.insertWithOnConflict("localSubPkg", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return rowId == -1 ? 0 : 1;
    }

    @Override
    public int delete(int match, Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        // Only the item code deletes, and it uses the caller's selection, not the last path
        // segment. A null selection removes every row. The table code returns 0.
        switch (match - baseCode) {
            case itemMatch -> {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                int res = db.delete("localSubPkg", selection, selectionArgs);
                ret = res;
            }
        }
        return ret;
    }

    @Override
    public boolean matches(int match) {
        return match >= baseCode && match < baseCode + 2;
    }
}
