/*
 * Exposes the settings database through a content provider. Each table class registers its routes
 * in static maps here, and onCreate builds the UriMatcher from them and gives the handlers to
 * InstantDbHelper. Every CRUD call first checks the caller, then maps the URI to an integer code
 * and hands it to the first handler whose range contains that code. The call method resets a
 * package's rows in three tables when its shortcut is deleted. Routes, handlers and the code
 * counter are static, so all instances share them.
 */
package com.heytap.xgame.setting.db;

import app.instant.CallerPackageResolver;
import app.instant.LogUtil2;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.instant.InstantCacheManager;
import com.nearme.instant.persistence.TableHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理所有模块的数据访问，具体操作由各模块的Table类负责
 */
public class InstantProvider extends ContentProvider {

    private static InstantDbHelper dbHelper;
    private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Map<String,Integer> routes = new HashMap<>();
    private static int codeBase = 0;
    private static List<TableHandler> handlers = new ArrayList();


    public static void registerRoute(String route, int code){
        routes.put(route, code);
    }

    /**
     * Each table gets a block of 100 codes: the first call returns 100, the second 200 and the
     * third 300.
     */
    public static int nextCodeBase(){
        codeBase += 100;
        return codeBase;
    }

    public static void addHandler(TableHandler param)
    {
        if(param != null)handlers.add(param);
    }


    public boolean onCreate() {

        dbHelper = InstantDbHelper.getInstance(getContext());

        // Constructing each table initializes its class if that has not happened yet, and the
        // class's static block takes a code base and registers its routes. This must come before
        // the route loop below, or the matcher would be built without those routes.
        addHandler(new AppInfoTable(dbHelper));
        addHandler(new NotificationTable(dbHelper));
        addHandler(new NetworkPermissionTable(dbHelper));

        String authority = getAuthority(getContext());

        for(Map.Entry<String, Integer> entry:routes.entrySet()){
            uriMatcher.addURI(authority, entry.getKey(), entry.getValue());
        }

        // Nothing has opened the database yet, so table creation and upgrades will reach these
        // handlers.
        dbHelper.addHandlers(handlers);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        

        if (isCallerBlocked()) {
            return null;
        }

        // An unknown URI gives UriMatcher.NO_MATCH (-1), which lies below every handler's range,
        // so the loop ends and null is returned.
        int code = uriMatcher.match(uri);

        for(TableHandler handler : handlers){
            if(handler.matches(code)){
                // The calling package is stored on the shared NotificationTable instance just
                // before its query runs.
                if(handler instanceof NotificationTable){
                    NotificationTable notificationTable = (NotificationTable) handler;
                    notificationTable.setCallingPackage(getCallingPackage());
                }
                return handler.query(code, uri, projection, selection, selectionArgs, sortOrder);
            }
        }

        return null;
    }

    public String getType(Uri uri) {
        
 
        if(isCallerBlocked()){
            return null;
        }

        int code = uriMatcher.match(uri);

        for(TableHandler handler : handlers){
            if(handler.matches(code))
                return handler.getType(code, uri);
        }

        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        

        if (isCallerBlocked()) {
            return null;
        }

        int code = uriMatcher.match(uri);

        for(TableHandler handler : handlers){
            if(handler.matches(code))
                return handler.insert(code, uri, values);
        }

        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        

        if (isCallerBlocked()) {
            return 0;
        }

        int code = uriMatcher.match(uri);

        for(TableHandler handler : handlers){
            if(handler.matches(code))
                return handler.delete(code, uri, selection, selectionArgs);
        }

        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        

        if (isCallerBlocked()) {
            return 0;
        }

        int code = uriMatcher.match(uri);

        for(TableHandler handler : handlers){
            if(handler.matches(code))
                return handler.update(code, uri, values, selection, selectionArgs);
        }

        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Logged before the caller check, so blocked calls are recorded too.
        LogUtil2.warn("InstantProvider", "call: "+method+"--"+arg+"--"+(extras!=null?extras.getString("quickAppPkg"):null));
        if (isCallerBlocked()) {
            return null;
        }

        // On a shortcut deletion the package's rows are reset directly in the database, without
        // going through the table handlers, and the cache manager is told. Any other method goes
        // to the base implementation.
        if ("notifyShortcutDelete".equals(method) && extras != null) {
            String appPkg = extras.getString("quickAppPkg");
            if (!TextUtils.isEmpty(appPkg)) {
                clearAppState(appPkg);
                InstantCacheManager.getInstance().onShortcutDeleted(appPkg);
            }
        }
        return super.call(method, arg, extras);
    }

    private void clearAppState(String appPkg) {
        resetAppInfo(appPkg);
        resetNetworkPermission(appPkg);
        resetNotification(appPkg);
    }

    /**
     * Setting state to 0 removes the package from NotificationTable's full listing, which keeps
     * only rows with a non-zero state.
     */
    private void resetAppInfo(String appPkg) {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        dbHelper.getWritableDatabase().update("appinfo",
                values,
                "pkg=?",
                new String[]{appPkg});
    }

    /**
     * Writes 1 to mobile and wlan, the same values those columns default to.
     */
    private void resetNetworkPermission(String appPkg) {
        ContentValues values = new ContentValues();
        values.put("mobile", 1);
        values.put("wlan", 1);
        dbHelper.getWritableDatabase().updateWithOnConflict("network_permission",
                values,
                "pkg=?",
                new String[]{appPkg}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void resetNotification(String appPkg) {
        ContentValues values = new ContentValues();
        values.put("notify", 0);
        int row = dbHelper.getWritableDatabase().update("notification",
                values,
                "pkg=?",
                new String[]{appPkg});
        // Notification observers are told only when a row changed; the other two resets send no
        // change notice.
        if (row > 0) {
            Context context = dbHelper.getContext();
            context.getContentResolver().notifyChange(NotificationTable.getContentUri(context), null);
        }
    }


    public static String getAuthority(Context context){
        // The context is not used; the authority is fixed.
        return "com.heytap.xgame.setting";
    }

    /**
     * 仅允许本应用和系统应用访问，shell 始终拒绝
     */
    private boolean isCallerBlocked() {
        
        final long callingPid = Binder.getCallingPid();
        final long callingUid = Binder.getCallingUid();
        String callerPackage = CallerPackageResolver.getCallerPackage(getContext(), this, callingPid, callingUid);

        if ("com.heytap.xgame".equals(callerPackage)) {
            return false;
        }
        if ("com.android.shell".equals(callerPackage)) {
            return true;
        }

        int flags;
        try {
            PackageManager pm = getContext().getPackageManager();
            flags = pm.getApplicationInfo(callerPackage, 0).flags;
        } catch (PackageManager.NameNotFoundException e) {
            // A package the PackageManager cannot resolve counts as blocked.
            return true;
        }
        // FLAG_SYSTEM is a single bit, so the masked value is either 0, which blocks the caller,
        // or the flag itself.
        return (flags & ApplicationInfo.FLAG_SYSTEM) <= 0;
    }
    
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The base implementation applies each operation through this provider's insert, update
        // and delete, so the caller check still runs for every operation.
        return super.applyBatch(operations);
    }

}
