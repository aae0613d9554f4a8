/*
 * Exposes app info through a ContentProvider by forwarding each call to the
 * app.instant.AppInfoProvider singleton, which also supplies the authority. The paths local,
 * localSubPkg, remoteSubPkg and remote are registered as codes 0 to 3 and forwarded alike, and any
 * other URI gets null or 0. Queries are forwarded for any caller, while insert, delete and update
 * first require the caller to share this process's uid.
 */
package com.heytap.xgame.history;


import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

public class AppInfoProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Read once when the class loads, so the matcher below is built against the authority the
     * singleton reports at that moment.
     */
    public static final String authority = app.instant.AppInfoProvider.getInstance().getAuthority();

    static {
        uriMatcher.addURI(authority, "local", 0);
        uriMatcher.addURI(authority, "localSubPkg", 1);
        uriMatcher.addURI(authority, "remoteSubPkg", 2);
        uriMatcher.addURI(authority, "remote", 3);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 0:
            case 3:
            case 2:
            case 1:
                return app.instant.AppInfoProvider.getInstance().query(uri, projection, selection, selectionArgs, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isCallerSelf()) {
            return null;
        }

        switch (uriMatcher.match(uri)) {
            case 0:
            case 3:
            case 2:
            case 1:
                return app.instant.AppInfoProvider.getInstance().insert(uri, values);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isCallerSelf()) {
            return 0;
        }

        switch (uriMatcher.match(uri)) {
            case 0:
            case 3:
            case 2:
            case 1:
                return app.instant.AppInfoProvider.getInstance().delete(uri, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        if (!isCallerSelf()) {
            return 0;
        }

        switch (uriMatcher.match(uri)) {
            case 0:
            case 3:
            case 2:
            case 1:
                return app.instant.AppInfoProvider.getInstance().update(uri, values, selection, selectionArgs);
        }
        return 0;
    }


    /**
     * Compares the binder caller's uid with this process's uid; a call made outside a binder
     * transaction reports this process's own uid and so passes.
     */
    private boolean isCallerSelf() {
        long uid = Binder.getCallingUid();
        int processUid = Process.myUid();
        if (processUid == uid) {
            return true;
        }
        return false;
    }
}
