/*
 * Serves a read-only global search cursor of recently launched apps under authority
 * com.heytap.xgame.record, path all. query admits a caller only if one of four CallerCheckUtil
 * checks passes. It then attaches instant.db as iconDb once per provider instance, loads the "gs"
 * filter from the config, and runs a three-table join through AppInfoProvider. loadFilterConfig
 * may also start a config download, using configRequested and configCallback so that a new one is
 * not started while another is pending.
 */
package com.heytap.xgame.history;

import app.instant.AppInfoProvider;
import app.instant.CallerCheckUtil;
import app.instant.Prefs;
import app.instant.Logger2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.config.ConfigManager;
import com.nearme.transaction.RequestCallback;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordProvider extends ContentProvider{

    /**
     * Defaults used when the config is missing or malformed: no excluded categories and
     * globalFilter on, which limits results to app_type 1.
     */
    private static class FilterConfig{
        String[] categories = new String[0];
        boolean globalFilter = true;
    }
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.heytap.xgame.record", "all", 0);
    }

    private RequestCallback<Void> configCallback;
    private boolean configRequested;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if(!isCallerAllowed(getContext())){
            return null;
        }
        switch (uriMatcher.match(uri)) {
            case 0:
                return this.buildGlobalSearchCursor();
            default:
                return null;
        }
    }

    private Cursor buildGlobalSearchCursor(){
        // The cutoff is now minus 86,400,000 ms, so only apps launched within the last 24 hours
        // pass the lts filter.
        final long timeStamp = System.currentTimeMillis() - 24 * 3600 * 1000;

        Context context = AppContextHolder.getAppContext();
        String sql = String.format(Locale.US, "ATTACH DATABASE '%s' AS %s", context.getDatabasePath("instant.db"),
                "iconDb");
        // The attached list is checked first so ATTACH runs only when iconDb is absent; if that
        // list is null, nothing is attached and the check repeats on the next query.
        if(!iconDbAttached){
            List<Pair<String, String>> result = AppInfoProvider.getInstance().getAttachedDbs2();
            if(result!=null){
                for(Pair<String,String> pair:result){
                    if(Objects.equals("iconDb",pair.first)){
                        iconDbAttached = true;
                        break;
                    }
                }
                if(!iconDbAttached){
                    AppInfoProvider.getInstance().execSql(sql, (Object[]) null);
                }
            }
        }
        FilterConfig config = loadFilterConfig("gs");
        // Example: categories a and b give "a", "b" for the NOT IN list.
        String cats = "\"" + TextUtils.join("\", \"", config.categories) + "\"";
        // Joins localApp to remoteApp and to iconDb.appinfo on pkg. Rows whose remote category is
        // in the list, or that are hidden from history, are dropped; null categories are kept. It
        // returns the 16 most recent launches after the cutoff, with app_type IN (1) when
        // globalFilter is on and IN (1, 2) when it is off.
        String query = String.format(Locale.US, "SELECT %1$s.%5$s AS %6$s, %2$s.%7$s AS %8$s, %2$s.%9$s AS %10$s, %2$s.%11$s AS %12$s, %2$s.%13$s AS %14$s, %3$s.%4$s.%15$s AS %16$s, %1$s.%17$s AS %18$s, %1$s.%19$s AS %20$s, %1$s.%26$s AS %28$s FROM %1$s INNER JOIN %2$s ON %1$s.%7$s=%2$s.%7$s INNER JOIN %3$s.%4$s ON %1$s.%7$s=%3$s.%4$s.%7$s WHERE (%2$s.%21$s NOT IN (%22$s) OR %2$s.%21$s IS NULL) AND %1$s.%23$s=%24$s AND %1$s.%19$s>%25$s AND %1$s.%26$s IN (%27$s) ORDER BY %1$s.%19$s DESC LIMIT 16",
                "localApp", "remoteApp",
                "iconDb", "appinfo",
                "name", "NAME",
                "pkg", "PKG",
                "id", "ID",
                "vid", "VID",
                "min_plt_ver", "MIN_PLAT_CODE",
                "icon", "ICON",
                "launch_uri", "LAUNCH_URI",
                "lts", "LAUNCH_TIME",
                "category", cats,
                "hide_from_history", "0",
                timeStamp,
                "app_type", 1 + (config.globalFilter?"":", 2"),
                "APP_TYPE");
        Logger2.debug("RecordProvider", "global search query sql:"+query);

        return AppInfoProvider.getInstance().rawQuery2(query, null);
    }

    private FilterConfig loadFilterConfig(String module){
        // A download starts only while Prefs is uninitialized and none is pending; both callback
        // outcomes clear the flag and the callback, so a later query can try again.
        if(!Prefs.isInitialized() && !configRequested){
            configRequested = true;
            Logger2.debug("RecordProvider", "perform download config");
            // A callback is built only when none is held; since each outcome nulls it, every new
            // request gets a fresh one.
            if(configCallback==null)
            configCallback = new RequestCallback<Void>() {
                @Override
                public void onTransactionSuccess(int type, int id, int code, Void result) {
                    configRequested = false;
                    configCallback = null;
                }

                @Override
                public void onTransactionFailed(int type, int id, int code, Object error) {
                    configRequested = false;
                    configCallback = null;
                }
            };
            ConfigManager.getInstance().updateConfigWithCallback(true, configCallback);

        }
        FilterConfig config = new FilterConfig();
        String currentConfig = ConfigManager.getInstance().getVersion();
        if (!TextUtils.isEmpty(currentConfig)) {
            try {
                JSONObject jConfigs = new JSONObject(currentConfig);
                // A missing gs object or cat string throws before any field is set, leaving the
                // defaults, and an absent gf counts as 1. Example: {"gs":{"cat":"a,b","gf":0}}
                // gives categories a and b with globalFilter off.
                JSONObject jConfig = jConfigs.getJSONObject(module);
                String categories = jConfig.getString("cat");
                config.globalFilter = jConfig.optInt("gf", 1)==1;
                config.categories = categories.split(",");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }else{
            Logger2.debug("RecordProvider", "filter config is null");
        }
        return config;
    }
    private boolean isCallerAllowed(Context context){
        int processUid = Process.myUid();
        int callerUid  = Binder.getCallingUid();
        // Short-circuits in the written order, so the first passing check admits the caller.
        return CallerCheckUtil.isSameUid(processUid,callerUid)||CallerCheckUtil.isTrustedUid(context,callerUid)||CallerCheckUtil.isSameSignature(context,processUid,callerUid)||CallerCheckUtil.isSystemUid(context,callerUid);
    }
    /**
     * Writes are ignored: insert, delete and update return null or 0 for any input.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Once set it is never cleared, so later queries on this instance skip the attached-database
     * lookup.
     */
    private boolean iconDbAttached = false;
}
