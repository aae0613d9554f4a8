/*
 * Exposes game launch records and play statistics to the app through a content provider,
 * dispatching each URI to a GameProviderDbHelper call. The static URI builders produce exactly the
 * authority and paths registered in the static block, so URIs built by callers such as
 * GameProviderUtil always map to a match code. Reads go through query(), which also performs
 * old-record deletion, while inserts and updates are refused unless the calling uid equals this
 * process's uid. delete() does nothing and getType() returns null. The helper is created in
 * onCreate, which Android runs before any of these calls.
 */
package com.nearme.instant.quickgame.provider.game;

import app.instant.Logger2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;

public class GameProvider extends ContentProvider {

    /**
     * Match codes returned by the UriMatcher; their values only need to be distinct from each
     * other and from NO_MATCH.
     */
    private static final int SAVE_SP = 1;
    private static final int GET_LAUNCH_TIME = 8;

    private static final int GAME_LAUNCH_RECORD = 2;
    private static final int GAME_LAUNCH_RECORD_INSERT = 3;
    private static final int GAME_LAUNCH_RECORD_INC = 4;
    private static final int GAME_LAUNCH_RECORD_TIME_TOTAL = 5;
    private static final int GAME_LAUNCH_RECORD_DEL_OLD = 6;
    private static final int GAME_LAUNCH_RECORD_FG_BG = 7;

    private static final int GET_PLAY_DURATION = 9;
    private static final int INC_PLAY_DURATION = 10;

    /**
     * Scheme prefix for the URIs built below; it is joined as head + authority + "/" + path.
     */
    private static String CONTENT_URI_HEAD = "content://";
    private static final String AUTHORITY = "com.heytap.xgame.quickgame";
    private static final String PATH_SAVE_PUT_STRING = "save_sp/put_string";
    private static final String PATH_GAME_LAUNCH_RECORD = "game_launch";
    private static final String PATH_GAME_LAUNCH_RECORD_QUERY = PATH_GAME_LAUNCH_RECORD + "/query";
    private static final String PATH_GAME_LAUNCH_RECORD_INSERT = PATH_GAME_LAUNCH_RECORD + "/insert";
    private static final String PATH_GAME_LAUNCH_RECORD_INC = PATH_GAME_LAUNCH_RECORD + "/inc";
    private static final String PATH_GAME_LAUNCH_RECORD_TIME_TOTAL = PATH_GAME_LAUNCH_RECORD + "/time_total";
    private static final String PATH_GAME_LAUNCH_RECORD_DEL_OLD_RECORDS = PATH_GAME_LAUNCH_RECORD + "/delete_old";
    private static final String PATH_GAME_LAUNCH_FOREGROUND_BACKGROUND = PATH_GAME_LAUNCH_RECORD + "/fg_bg";
    private static final String PATH_GET_LAUNCH_TIME = "launch_time/query";

    private static final String PATH_PLAY_STAT = "play_stat";
    private static final String PATH_PLAY_STAT_GET_DURATION =  PATH_PLAY_STAT + "/query_dur";
    private static final String PATH_PLAY_STAT_INC_DURATION =  PATH_PLAY_STAT + "/increase_dur";

    /**
     * NO_MATCH makes match() return -1 for unregistered URIs, which hits no case in the switches,
     * so query returns null and insert or update return without writing.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private GameProviderDbHelper dbHelper;

    static {
        // Each path is registered under the single authority, so a URI must carry that authority
        // and exactly one of these paths to be served.
        uriMatcher.addURI(AUTHORITY, PATH_SAVE_PUT_STRING, SAVE_SP);
        uriMatcher.addURI(AUTHORITY, PATH_GAME_LAUNCH_RECORD_QUERY, GAME_LAUNCH_RECORD);
        uriMatcher.addURI(AUTHORITY, PATH_GAME_LAUNCH_RECORD_INSERT, GAME_LAUNCH_RECORD_INSERT);
        uriMatcher.addURI(AUTHORITY, PATH_GAME_LAUNCH_RECORD_INC, GAME_LAUNCH_RECORD_INC);
        uriMatcher.addURI(AUTHORITY, PATH_GAME_LAUNCH_RECORD_TIME_TOTAL, GAME_LAUNCH_RECORD_TIME_TOTAL);
        uriMatcher.addURI(AUTHORITY, PATH_GAME_LAUNCH_RECORD_DEL_OLD_RECORDS, GAME_LAUNCH_RECORD_DEL_OLD);
        uriMatcher.addURI(AUTHORITY, PATH_GAME_LAUNCH_FOREGROUND_BACKGROUND, GAME_LAUNCH_RECORD_FG_BG);
        uriMatcher.addURI(AUTHORITY, PATH_GET_LAUNCH_TIME, GET_LAUNCH_TIME);
        uriMatcher.addURI(AUTHORITY, PATH_PLAY_STAT_GET_DURATION, GET_PLAY_DURATION);
        uriMatcher.addURI(AUTHORITY, PATH_PLAY_STAT_INC_DURATION, INC_PLAY_DURATION);
    }

    /**
     * Builds the URI from the same constants registered in the static block, so the provider
     * always resolves it to GAME_LAUNCH_RECORD_INSERT; the getters below follow the same pattern
     * for their own codes.
     */
    public static Uri getLaunchInsertUri() {
        return Uri.parse(CONTENT_URI_HEAD + AUTHORITY + "/" + PATH_GAME_LAUNCH_RECORD_INSERT);
    }

    public static Uri getTimeTotalUri() {
        return Uri.parse(CONTENT_URI_HEAD + AUTHORITY + "/" + PATH_GAME_LAUNCH_RECORD_TIME_TOTAL);
    }

    public static Uri getDeleteOldUri() {
        return Uri.parse(CONTENT_URI_HEAD + AUTHORITY + "/" + PATH_GAME_LAUNCH_RECORD_DEL_OLD_RECORDS);
    }

    public static Uri getIncUri() {
        return Uri.parse(CONTENT_URI_HEAD + AUTHORITY + "/" + PATH_GAME_LAUNCH_RECORD_INC);
    }

    public static Uri getFgBgUri() {
        return Uri.parse(CONTENT_URI_HEAD + AUTHORITY + "/" + PATH_GAME_LAUNCH_FOREGROUND_BACKGROUND);
    }

    public static Uri getQueryDurUri() {
        return Uri.parse(CONTENT_URI_HEAD + AUTHORITY + "/" + PATH_PLAY_STAT_GET_DURATION);
    }

    public static Uri getIncreaseDurUri() {
        return Uri.parse(CONTENT_URI_HEAD + AUTHORITY + "/" + PATH_PLAY_STAT_INC_DURATION);
    }

    @Override
    public boolean onCreate() {
        // Uses the process-wide application context from AppContextHolder rather than
        // getContext().
        dbHelper = new GameProviderDbHelper(AppContextHolder.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only matched codes produce a cursor; every other path leaves cursor null.
        int code = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (code) {
            case GAME_LAUNCH_RECORD:
                // Without a pkg query parameter no database call is made and the caller gets null.
                String pkg = uri.getQueryParameter(GameLaunchRecordTable.Columns.PKG.columnName);
                if (pkg != null) {
                    cursor = dbHelper.queryLaunchRecords(pkg);
                }
                break;
            case GET_LAUNCH_TIME:
                String pkg2 = uri.getQueryParameter(GameLaunchRecordTable.Columns.PKG.columnName);
                // pkg2 may be null here; queryLaunchTime returns null for a null or empty package.
                cursor = dbHelper.queryLaunchTime(pkg2);
                break;
            case GAME_LAUNCH_RECORD_TIME_TOTAL:
                String pkg3 = uri.getQueryParameter(GameLaunchRecordTable.Columns.PKG.columnName);
                String duration = uri.getQueryParameter("duration");
                // Both values are passed on as raw strings; parsing the duration is left to the
                // table code.
                cursor = dbHelper.queryTimeTotal(pkg3, duration);
                break;
            // Deletion is triggered through query rather than delete(), so the caller receives a
            // null cursor and must still close whatever it gets back.
            case GAME_LAUNCH_RECORD_DEL_OLD:
                String duration2 = uri.getQueryParameter("duration");
                if (!TextUtils.isEmpty(duration2)) {
                    dbHelper.deleteOldRecord(duration2);
                }
                break;
            case GET_PLAY_DURATION:
                String pkg4 = uri.getQueryParameter(GamePlayStatTable.Columns.PKG.columnName);
                String passMill = uri.getQueryParameter("passMills");
                try {
                    // parseLong throws on a null or non-numeric parameter; the catch below turns
                    // that into a null cursor, so a missing passMills reads as no data.
                    long passMills = Long.parseLong(passMill);
                    cursor = dbHelper.queryPlayStats(pkg4, passMills);
                } catch (Exception e) {
                    // missing or invalid passMills: no result
                }

        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are published for these URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rejects any caller running under another uid before looking at the URI, so no write path
        // is reachable from other apps' processes.
        if (!isCallerSelf(getContext())) {
            return null;
        }
        int code = uriMatcher.match(uri);
        switch (code) {
            case SAVE_SP:
                // A second gate on top of the uid check: the calling package must be this app's
                // own package or the one other fixed package name; values must also be present.
                if (values != null && (AppContextHolder.getContext().getPackageName().equals(getCallingPackage()) || "com.heytap.xgame".equals(getCallingPackage()))) {
                    String fileName = values.getAsString("name");
                    String key = values.getAsString("key");
                    String val = values.getAsString("value");
                    // Logs the value being stored together with the calling package.
                    Logger2.debug("GameProvider", "SP put string from " + getCallingPackage() + ", val=" + val);
                    // All three strings must be non-empty, otherwise nothing is written and no
                    // error is reported.
                    if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                        SharedPreferencesUtil.commitString(AppContextHolder.getContext(), fileName, key, val);
                    }
                }
                break;
            case GAME_LAUNCH_RECORD_INSERT:
                // The three fields are passed through as read; any of them may be null if the
                // caller left it out.
                if (values != null) {
                    String pkg = values.getAsString(GameLaunchRecordTable.Columns.PKG.columnName);
                    String mode = values.getAsString(GameLaunchRecordTable.Columns.MODE.columnName);
                    String from = values.getAsString(GameLaunchRecordTable.Columns.FROM.columnName);
                    dbHelper.insertLaunchRecord(pkg, mode, from);
                }
        }

        // Always returns null, whether or not a row was written, so callers cannot tell success
        // from rejection.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting through this method is a no-op; old records are removed through the delete_old
        // path in query.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Same uid check as insert; a rejected caller sees 0, which is also what every successful
        // update returns.
        if (!isCallerSelf(getContext())) {
            return 0;
        }
        int code = uriMatcher.match(uri);
        switch (code) {
            case GAME_LAUNCH_RECORD_INC:
                if (values != null) {
                    String pkg = values.getAsString(GameLaunchRecordTable.Columns.PKG.columnName);
                    // getAsLong yields null when the time key is absent or not convertible;
                    // addTimeTotal treats null as adding 0.
                    Long time = values.getAsLong(GameLaunchRecordTable.Columns.TIME.columnName);
                    dbHelper.addTimeTotal(pkg, time);
                }
                break;
            case GAME_LAUNCH_RECORD_FG_BG:
                if (values != null) {
                    String pkg = values.getAsString(GameLaunchRecordTable.Columns.PKG.columnName);
                    Long time = values.getAsLong(GameLaunchRecordTable.Columns.TIME.columnName);
                    String type = values.getAsString("type");
                    // type is compared case-insensitively, so "FG" counts as foreground; any other
                    // value, including null, leaves the record untouched.
                    if ("fg".equalsIgnoreCase(type)) {
                        dbHelper.recordForeground(pkg, time);
                    } else if ("bg".equalsIgnoreCase(type)) {
                        dbHelper.recordBackground(pkg, time);
                    }
                }
                break;
            case INC_PLAY_DURATION:
                if (values != null) {
                    String pkg = values.getAsString(GamePlayStatTable.Columns.PKG.columnName);
                    Long duration = values.getAsLong(GamePlayStatTable.Columns.DURATION.columnName);
                    // Both the package and the duration are required here, unlike the
                    // launch-record cases, which pass possibly null values on.
                    if (!TextUtils.isEmpty(pkg) && duration != null) {
                        dbHelper.increaseDuration(pkg, duration);
                    }
                }
        }
        // Always 0, so callers cannot learn how many rows changed.
        return 0;
    }

    // only callers running under this app's own uid may write
    private boolean isCallerSelf(Context context) {
        return android.os.Process.myUid() == Binder.getCallingUid();
    }
}
