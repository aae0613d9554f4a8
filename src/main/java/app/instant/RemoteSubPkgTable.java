/*
 * Handles the remoteSubPkg table, keyed by pkgName and path, and starts a background fetch when a
 * lookup for one sub-package finds nothing. query reads the whole-table path. When the result is
 * empty, the caller asked for one pkgName and path, and network use is allowed, it starts a
 * SubPkgTransaction through TransactionRunner. A static map of pending transactions, keyed
 * "pkg#path", is shared by all instances, so a sub-package already pending is not started again.
 * SubPkgCallback removes the map entry when the transaction succeeds or fails.
 */
package app.instant;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Pair;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.persistence.BaseTableHandler;
import com.nearme.transaction.RequestCallback;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteSubPkgTable extends BaseTableHandler {
    /**
     * A concurrent map, because entries are added in query and removed in the transaction
     * callbacks. An entry lives from the start of its transaction until its callback removes it.
     */
    private static final Map<String, Pair<SubPkgTransaction, SubPkgCallback>> pendingTransactions = new ConcurrentHashMap<>();
    private Uri cachedUri;
    private final int baseCode;
    private final int tableMatch = 0;
    private final int itemMatch = 1;
    private final int extraMatch = 2;
    private final String itemPathPattern = "remoteSubPkg/*";
    private AppInfoProvider.DatabaseHelper dbHelper;
    /**
     * Full current schema, including privilege, so new databases skip onUpgrade.
     */
    private final String createSql = "CREATE TABLE IF NOT EXISTS " + "remoteSubPkg" +
            "(pkgName TEXT," +
            "path TEXT," +
            "id INTEGER," +
            "instantId INTEGER," +
            "name TEXT," +
            "versionName TEXT," +
            "versionCode INTEGER," +
            "url TEXT," +
            "iconUrl TEXT," +
            "features TEXT," +
            "applicableScene TEXT," +
            "minPlatCode INTEGER," +
            "minInstantCode INTEGER," +
            "state INTEGER," +
            "privilege INTEGER DEFAULT NULL," +
            "PRIMARY KEY(pkgName,path)" +
            ")";

    public RemoteSubPkgTable(AppInfoProvider.DatabaseHelper helper) {
        dbHelper = helper;
        baseCode = dbHelper.allocateBaseCode();
        dbHelper.registerMatchCode("remoteSubPkg", baseCode + tableMatch);
        dbHelper.registerMatchCode("remoteSubPkg/*", baseCode + itemMatch);
    }

    public Uri getContentUri() {
        if (cachedUri == null) {
            cachedUri = Uri.parse("content://" + dbHelper.getAuthority() + "/" + "remoteSubPkg");
        }
        return cachedUri;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 3 the table is created whole, already with a privilege column and no rows,
        // so the privilege steps in the else branch are not needed. For example, version 5 adds
        // privilege and then runs the reset, while version 9 runs only the reset.
        if (oldVersion < 3) {
            String createStatement = "CREATE TABLE IF NOT EXISTS remoteSubPkg(pkgName TEXT,path TEXT,id INTEGER,instantId INTEGER,name TEXT,versionName TEXT,versionCode INTEGER,url TEXT,iconUrl TEXT,features TEXT,applicableScene TEXT,minPlatCode INTEGER,minInstantCode INTEGER,state INTEGER,privilege INTEGER DEFAULT NULL,PRIMARY KEY(pkgName,path))";
            db.execSQL(createStatement);
        } else {
            if (oldVersion < 8) {
                addPrivilegeColumn(db);
            }
            if (oldVersion < 11) {
                resetZeroPrivilege(db);
            }
        }
    }

    private void addPrivilegeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE remoteSubPkg ADD COLUMN privilege INTEGER DEFAULT NULL");
    }

    private void resetZeroPrivilege(SQLiteDatabase db) {
        // Turns stored 0 privileges into NULL, the column's default. Rows that have just gained
        // the column are already NULL and stay unchanged.
        String sql = "UPDATE remoteSubPkg SET privilege=NULL WHERE privilege=" + 0;
        db.execSQL(sql);
    }

    @Override
    public Cursor query(int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the table code reads. The item code returns null without starting a fetch.
        switch (match - baseCode) {
            case tableMatch -> {
                // whole table: the given selection is used as is
            }
            default -> {
                return null;
            }
        }
        final Cursor ret = dbHelper.getReadableDatabase().query("remoteSubPkg", projection, selection, selectionArgs, null, null, sortOrder);
        // nothing stored for this sub-package yet: start a transaction to load it
        if (ret == null || ret.getCount() <= 0) {
            // The fetch starts only for this exact selection string with exactly two args, read as
            // pkgName then path. Any other empty query just returns. The empty cursor is still
            // returned, so this call gives the caller no rows.
            if (Objects.equals(selection, "pkgName=? AND path=?")
                    && selectionArgs != null && selectionArgs.length == 2) {
                final boolean isNetAllowed = CtaManager.getInstance().isNetAllowed(AppContextHolder.getAppContext());
                if (isNetAllowed) {
                    startSubPkgTransaction(selectionArgs[0], selectionArgs[1]);
                }
            }
        }
        return ret;
    }

    private void startSubPkgTransaction(String pkg, String path) {
        // For pkg com.example.demo and path /sub, the key is com.example.demo#/sub.
        final String subPkgKey = pkg + "#" + path;
        if (!pendingTransactions.containsKey(subPkgKey)) {
            final Pair<SubPkgTransaction, SubPkgCallback> value = new Pair<>(
                    new SubPkgTransaction(pkg, path),
                    new SubPkgCallback(subPkgKey));
            // The entry is stored before the transaction starts, so a callback that fires at once
            // still finds it and removes it.
            pendingTransactions.put(subPkgKey, value);
            TransactionRunner.startTransactionWithListener(value.first, value.second);
        }
    }

    @Override
    public int update(int match, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Insert-or-replace on pkgName and path. Returns 1 on success, or 0 when the insert fails
        // and gives row id -1.
        long rowId = db.insertWithOnConflict("remoteSubPkg", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return rowId == -1 ? 0 : 1;
    }

    @Override
    public int delete(int match, Uri uri, String selection, String[] selectionArgs) {
        // Only the item code deletes, using the caller's selection rather than the path segment. A
        // null selection clears the table. Other codes return 0.
        switch (match - baseCode) {
            case itemMatch -> {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                return db.delete("remoteSubPkg", selection, selectionArgs);
            }
        }
        return 0;
    }

    @Override
    public boolean matches(int match) {
        return match >= baseCode && match < baseCode + 2;
    }

    /**
     * Frees the pending entry for its key once the transaction ends, so a later empty query for
     * the same sub-package can start a new fetch.
     */
    private static class SubPkgCallback implements RequestCallback<Object> {
        private final String subPkgKey;

        SubPkgCallback(String subPkgKey) {
            this.subPkgKey = subPkgKey;
        }

        @Override
        public void onTransactionFailed(int id, int TriggerType, int resultCode, Object data) {
            // Failure and success do the same cleanup: remove the entry and cancel its transaction
            // unless it is already canceled. A null from remove means the entry is already gone,
            // and nothing more is done.
            final Pair<SubPkgTransaction, SubPkgCallback> remove = pendingTransactions.remove(subPkgKey);
            if (remove != null) {
                final SubPkgTransaction trans = remove.first;
                if (trans != null && !trans.isCanceled()) {
                    trans.cancel();
                }
            }
        }

        @Override
        public void onTransactionSuccess(int id, int TriggerType, int resultCode, Object data) {
            final Pair<SubPkgTransaction, SubPkgCallback> remove = pendingTransactions.remove(subPkgKey);
            if (remove != null) {
                final SubPkgTransaction trans = remove.first;
                if (trans != null && !trans.isCanceled()) {
                    trans.cancel();
                }
            }
        }
    }
}
