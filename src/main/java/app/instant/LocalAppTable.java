package app.instant;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.instant.persistence.BaseTableHandler;

public class LocalAppTable extends BaseTableHandler {
    private Uri cachedUri;
    private final int baseCode;
    private final int tableMatch = 0;
    private final int itemMatch = 1;
    private final int extraMatch = 2;
    private final String itemPathPattern = "local/*";
    private AppInfoProvider.DatabaseHelper dbHelper;
    /**
     * Full current schema, including every column the upgrade steps add, so a fresh database needs
     * no upgrade.
     */
    private final String createSql = "CREATE TABLE " + "localApp" + "(pkg TEXT PRIMARY KEY NOT NULL," +
            "vid INTEGER," +
            "lts INTEGER," +
            "name TEXT," +
            "icon TEXT," +
            "app_type INTEGER," +
            "hide_from_history INTEGER," +
            "launch_uri TEXT," +
            "url_enable INTEGER DEFAULT 1" +
            ")";

    public LocalAppTable(AppInfoProvider.DatabaseHelper helper) {
        dbHelper = helper;
        // Must run before the registerMatchCode calls, since both codes are offsets from the block
        // this returns.
        baseCode = dbHelper.allocateBaseCode();
        dbHelper.registerMatchCode("local", baseCode + tableMatch);
        dbHelper.registerMatchCode("local/*", baseCode + itemMatch);
    }

    public Uri getContentUri() {
        if (cachedUri == null) {
            cachedUri = Uri.parse("content://" + dbHelper.getAuthority() + "/" + "local");
        }
        return cachedUri;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative and run in version order. A database at version 5 runs the
        // launch_uri, game launch_uri and url_enable steps, in that order. launch_uri has to exist
        // before the version 9 step can set it to NULL.
        if (oldVersion < 2) {
            addV2Columns(db);
        }
        if (oldVersion < 4) {
            addHideFromHistoryColumn(db);
        }
        if (oldVersion < 7) {
            addLaunchUriColumn(db);
        }
        if (oldVersion < 9) {
            clearGameLaunchUri(db);
        }
        if (oldVersion < 12) {
            addUrlEnableColumn(db);
        }
    }

    private void addV2Columns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE localApp ADD COLUMN name TEXT DEFAULT \"\"");
        db.execSQL("ALTER TABLE localApp ADD COLUMN icon TEXT DEFAULT \"\"");
        db.execSQL("ALTER TABLE localApp ADD COLUMN app_type INTEGER DEFAULT 1");
    }

    private void addHideFromHistoryColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE localApp ADD COLUMN hide_from_history INTEGER DEFAULT 0");
    }

    // adds launch_uri and fills it with "hap://app/<pkg>" for apps of type 1
    private void addLaunchUriColumn(SQLiteDatabase db) {
        // The ALTER runs outside the try, so a failure here stops the upgrade. Failures while
        // filling rows are only logged.
        db.execSQL("ALTER TABLE localApp ADD COLUMN launch_uri TEXT");
        try (Cursor cursor = db.query("localApp", new String[]{"pkg", "app_type"},
                "pkg IS NOT NULL", null, null, null, null)) {
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return;
            }

            ContentValues cv = new ContentValues();
            do {
                String pkg = cursor.getString(0);
                final int appType = cursor.getInt(1);
                if (appType == 1) {
                    String launchUri = "hap://app/" + pkg;
                    cv.clear();
                    cv.put("pkg", pkg);
                    cv.put("launch_uri", launchUri);
                    db.update("localApp", cv, "pkg = ?", new String[]{pkg});
                } else if (appType == 2) {
                    LogUtil2.error("LocalInfoTable", "skip game:" + pkg);
                } else {
                    LogUtil2.error("LocalInfoTable", "unknown app type of " + pkg);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            LogUtil2.error("LocalInfoTable", "failed to upgrade db", e);
        }
    }

    // 当局部组件是小游戏时，将游戏本地应用的scheme置空
    private void clearGameLaunchUri(SQLiteDatabase db) {
        db.execSQL("UPDATE localApp SET launch_uri=NULL WHERE app_type=2");
    }

    private void addUrlEnableColumn(SQLiteDatabase db) {
        // Existing rows get url_enable 1 from the default, the same default that createSql uses.
        String addUrlEnableSql = "alter table localApp add column url_enable integer default 1";
        LogUtil2.debug("LocalInfoTable", "upgradeToV12: " + addUrlEnableSql);
        db.execSQL(addUrlEnableSql);
    }

    @Override
    public Cursor query(int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Works on the offset from the base code: 0 is the whole table and 1 is a single package.
        // Any other offset returns null.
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
        return dbHelper.getReadableDatabase().query("localApp", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(int match, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Acts as insert-or-replace keyed on pkg. The match, URI and selection are ignored, and
        // the result is the updated-row count: 1, or 0 on error.
        long rowId = db.insertWithOnConflict("localApp", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // REPLACE removes the old row before inserting, so columns missing from contentValues take
        // their defaults instead of keeping their old values.
        return rowId == -1 ? 0 : 1;
    }

    @Override
    public boolean matches(int match) {
        // With base 100, codes 100 and 101 are accepted and 102 is not.
        return match >= baseCode && match < baseCode + 2;
    }
}
