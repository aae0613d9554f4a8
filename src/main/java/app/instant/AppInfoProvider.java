/*
 * Routes content-style query, insert, update and delete calls for one SQLite database, appInfo.db,
 * to four table handlers. The private constructor registers the handlers. Each handler's
 * constructor reserves a block of match codes from DatabaseHelper and records its paths, and the
 * constructor then adds those paths to the helper's UriMatcher under one authority. Each CRUD call
 * turns the URI into a code and hands it to the first handler whose matches accepts it. Database
 * work runs under one shared lock, and getInstance creates the single instance lazily from the
 * application context.
 */
package app.instant;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Pair;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.persistence.TableHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoProvider {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before the constructor has finished.
     */
    private static volatile AppInfoProvider instance;
    private DatabaseHelper helper;
    /**
     * Guards every database call made through this instance, so queries and writes from different
     * threads run one at a time.
     */
    private final Object lock = new Object();

    private AppInfoProvider(Context context) {
        this.helper = new DatabaseHelper(context);
        DatabaseHelper helper = this.helper;

        // each table takes the next block of match codes, so the order matters
        helper.registerHandler("localApp", new LocalAppTable(helper));
        helper.registerHandler("remoteApp", new RemoteAppTable(helper));
        helper.registerHandler("localSubPkg", new LocalSubPkgTable(helper));
        helper.registerHandler("remoteSubPkg", new RemoteSubPkgTable(helper));

        final Map<String, Integer> matchCodes = helper.getMatchCodes();
        for (Map.Entry<String, Integer> entry : matchCodes.entrySet()) {
            helper.matcher.addURI(helper.getAuthority(), entry.getKey(), entry.getValue());
        }
    }

    /**
     * Creates the instance on first use under the class lock. The second null check stops two
     * threads that both saw null from each building a helper.
     */
    public static AppInfoProvider getInstance() {
        if (instance == null) {
            synchronized (AppInfoProvider.class) {
                if (instance == null) {
                    instance = new AppInfoProvider(AppContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    public Uri getRemoteAppUri() {
        // Each of the four getters casts the handler stored under its key. The cast holds because
        // the constructor stores each handler under exactly these keys.
        return ((RemoteAppTable) helper.getHandlers().get("remoteApp")).getContentUri();
    }

    public Uri getLocalAppUri() {
        return ((LocalAppTable) helper.getHandlers().get("localApp")).getContentUri();
    }

    public Uri getRemoteSubPkgUri() {
        return ((RemoteSubPkgTable) helper.getHandlers().get("remoteSubPkg")).getContentUri();
    }

    public Uri getLocalSubPkgUri() {
        return ((LocalSubPkgTable) helper.getHandlers().get("localSubPkg")).getContentUri();
    }

    public String getAuthority() {
        return helper.getAuthority();
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        synchronized (lock) {
            // UriMatcher gives NO_MATCH (-1) for an unknown URI, and no handler accepts -1, so the
            // result stays null. The handlers' code ranges do not overlap, so HashMap iteration
            // order does not change which handler is picked.
            int match = helper.matcher.match(uri);
            for (TableHandler handler : helper.getHandlers().values()) {
                if (handler.matches(match)) {
                    cursor = handler.query(match, uri, projection, selection, selectionArgs, sortOrder);
                    break; // 找到符合条件的映射后停止循环
                }
            }
            return cursor;
        }
    }

    /**
     * Same dispatch as query; an unmatched URI returns null.
     */
    public Uri insert(Uri uri, ContentValues values) {
        Uri uriResult = null;
        synchronized (lock) {
            int match = helper.matcher.match(uri);
            for (TableHandler handler : helper.getHandlers().values()) {
                if (handler.matches(match)) {
                    uriResult = handler.insert(match, uri, values);
                    break; // 找到符合条件的映射后停止循环
                }
            }
            return uriResult;
        }
    }

    /**
     * An unmatched URI deletes nothing and returns 0.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        synchronized (lock) {
            int match = helper.matcher.match(uri);
            for (TableHandler handler : helper.getHandlers().values()) {
                if (handler.matches(match)) {
                    result = handler.delete(match, uri, selection, selectionArgs);
                    break; // 找到符合条件的映射后停止循环
                }
            }
            return result;
        }
    }

    /**
     * An unmatched URI returns 0.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        synchronized (lock) {
            int match = helper.matcher.match(uri);
            for (TableHandler handler : helper.getHandlers().values()) {
                if (handler.matches(match)) {
                    result = handler.update(match, uri, values, selection, selectionArgs);
                    break; // 找到符合条件的映射后停止循环
                }
            }
            return result;
        }
    }

    /**
     * Runs caller-supplied SQL directly, without going through the handlers. The lock covers
     * opening the database and running the query, not the later reading of the returned cursor.
     */
    public Cursor rawQuery2(String commandText, String[] parameters) {
        synchronized (lock) {
            return helper.getReadableDatabase().rawQuery(commandText, parameters);
        }
    }

    /**
     * A null bindArgs selects the overload without arguments, so the statement runs with no bound
     * values.
     */
    public void execSql(String sql, Object[] bindArgs) {
        synchronized (lock) {
            if (bindArgs == null) {
                helper.getWritableDatabase().execSQL(sql);
            } else {
                helper.getWritableDatabase().execSQL(sql, bindArgs);
            }
        }
    }

    public List<Pair<String, String>> getAttachedDbs2() {
        synchronized (lock) {
            return helper.getReadableDatabase().getAttachedDbs();
        }
    }

    /**
     * Owns the handler map, match codes and UriMatcher, and opens the database. All handlers must
     * be registered before the first getReadableDatabase or getWritableDatabase call. That call
     * may run onCreate or onUpgrade over whatever handlers are in the map at that moment.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private Map<String, TableHandler> pathMatchers = new HashMap<>();
        private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        private final Map<String, Integer> matchCodes = new HashMap<>();
        private int nextBaseCode = 0;

        public DatabaseHelper(Context context) {
            // Version 13. When the stored version is lower, SQLiteOpenHelper calls onUpgrade with
            // it, and each handler runs only the steps above that version.
            super(context, "appInfo.db", null, 13);
        }

        public void registerMatchCode(String path, int matchCode) {
            matchCodes.put(path, matchCode);
        }

        public Map<String, Integer> getMatchCodes() {
            return matchCodes;
        }

        /**
         * Adds 100 before returning, so the first block starts at 100 rather than 0, and each
         * block has room for 100 codes.
         */
        public int allocateBaseCode() {
            nextBaseCode += 100;
            return nextBaseCode;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each handler creates its own table. No table refers to another, so HashMap order
            // does not matter here.
            for (TableHandler handler : pathMatchers.values()) {
                handler.onCreate(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (TableHandler handler : pathMatchers.values()) {
                handler.onUpgrade(db, oldVersion, newVersion);
            }
        }

        public void registerHandler(String key, TableHandler handler) {
            pathMatchers.put(key, handler);
        }

        public Map<String, TableHandler> getHandlers() {
            return pathMatchers;
        }

        public String getAuthority() {
            return "com.heytap.xgame.appInfo";
        }
    }
}
