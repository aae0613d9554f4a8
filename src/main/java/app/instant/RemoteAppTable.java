package app.instant;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.instant.persistence.BaseTableHandler;

public class RemoteAppTable extends BaseTableHandler {
    private Uri cachedUri;
    private final int baseCode;
    private final int tableMatch = 0;
    private final int itemMatch = 1;
    private final int extraMatch = 2;
    private final String itemPathPattern = "remote/*";
    private AppInfoProvider.DatabaseHelper dbHelper;
    /**
     * Full version 13 schema. Every column the upgrade steps add is already here, so new databases
     * skip onUpgrade.
     */
    private final String createSql = "CREATE TABLE remoteApp(pkg TEXT PRIMARY KEY NOT NULL," +
            "id INTEGER," +
            "vid INTEGER," +
            "state INTEGER," +
            "size INTEGER," +
            "privilege INTEGER," +
            "md5 TEXT," +
            "url TEXT," +
            "tag TEXT," +
            "uts INTEGER," +
            "name TEXT," +
            "icon TEXT," +
            "app_type INTEGER," +
            "min_plt_ver INTEGER," +
            "category INTEGER," +
            "ad_pos_id TEXT," +
            "ad_box_id TEXT," +
            "orientation TEXT," +
            "app_game_type INTEGER" +
            ")";

    public RemoteAppTable(AppInfoProvider.DatabaseHelper helper) {
        dbHelper = helper;
        baseCode = dbHelper.allocateBaseCode();
        dbHelper.registerMatchCode("remote", baseCode + tableMatch);
        dbHelper.registerMatchCode("remote/*", baseCode + itemMatch);
    }

    public Uri getContentUri() {
        if (cachedUri == null) {
            cachedUri = Uri.parse("content://" + dbHelper.getAuthority() + "/" + "remote");
        }
        return cachedUri;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when the stored version is below its threshold. A database at version 6
        // gets ad_pos_id (below 8), then ad_box_id, orientation and app_game_type (below 13).
        if (oldVersion < 2) {
            addNameIconAppType(db);
        }

        if (oldVersion < 5) {
            addMinPltVerColumn(db);
        }
        if (oldVersion < 6) {
            addCategoryColumn(db);
        }
        if (oldVersion < 8) {
            addAdPosIdColumn(db);
        }
        if (oldVersion < 13) {
            addAdBoxAndOrientation(db);
        }
    }

    private void addNameIconAppType(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE remoteApp ADD COLUMN name TEXT DEFAULT \"\"");
        db.execSQL("ALTER TABLE remoteApp ADD COLUMN icon TEXT DEFAULT \"\"");
        db.execSQL("ALTER TABLE remoteApp ADD COLUMN app_type INTEGER DEFAULT 1");
    }


    private void addMinPltVerColumn(SQLiteDatabase db) {
        // Existing rows get min_plt_ver 0.
        db.execSQL("ALTER TABLE " + "remoteApp" + " ADD COLUMN " + "min_plt_ver" + " INTEGER DEFAULT 0");
    }

    private void addCategoryColumn(SQLiteDatabase db) {
        // category has no default, so existing rows get NULL.
        db.execSQL("ALTER TABLE " + "remoteApp" + " ADD COLUMN " + "category" + " INTEGER");
    }

    private void addAdPosIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "remoteApp" + " ADD COLUMN " + "ad_pos_id" + " TEXT DEFAULT \"\"");
    }

    private void addAdBoxAndOrientation(SQLiteDatabase db) {
        // Each ALTER adds one column. Existing rows get app_game_type 1 from its default.
        db.execSQL("ALTER TABLE " + "remoteApp" + " ADD COLUMN " + "ad_box_id" + " TEXT DEFAULT \"\"");
        db.execSQL("ALTER TABLE " + "remoteApp" + " ADD COLUMN " + "orientation" + " TEXT DEFAULT \"\"");
        db.execSQL("ALTER TABLE " + "remoteApp" + " ADD COLUMN " + "app_game_type" + " INTEGER DEFAULT 1");
    }

    @Override
    public Cursor query(int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Offset 0 is the whole table and offset 1 is a single package by pkg. Any other code
        // returns null.
        switch (match - baseCode) {
            case tableMatch -> {
                // whole table: the given selection is used as is
            }
            case itemMatch -> {
                final String lastPathSegment = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(lastPathSegment)) {
                    selection = DatabaseUtils.concatenateWhere(null, "pkg=" + DatabaseUtils.sqlEscapeString(lastPathSegment));
                    selectionArgs = null;
                }
            }
            default -> {
                return null;
            }
        }
        return dbHelper.getReadableDatabase().query("remoteApp", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(int match, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Insert-or-replace keyed on pkg. The match and selection are ignored, and the returned
        // value is the updated-row count: 1, or 0 on error.
        long rowId = db.insertWithOnConflict("remoteApp", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // REPLACE removes the old row first, so columns left out of contentValues are reset to
        // their defaults rather than kept.
        return rowId == -1 ? 0 : 1;
    }

    @Override
    public boolean matches(int match) {
        // Accepts only base and base + 1, for example 200 and 201 when the base is 200.
        return match >= baseCode && match < baseCode + 2;
    }
}
