/*
 * A content provider whose only real work is done in call(). Each method name, argument and extras
 * bundle is handed to BridgeDispatcher, so other processes can reach the ad SDK's shared services
 * through the authority built by getUri. The query, insert, update, delete and getType operations
 * only answer null or zero.
 */
package com.ixtavio.mobad.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ixtavio.process.bridge.provider.BridgeDispatcher;

/**
 * Serves the ad SDK's bridge calls (e.g. the shield strategy store) for every process of the app.
 */
public class MobAdGlobalProvider extends ContentProvider {

    public static Uri getUri(Context context) {
        // The authority is the app's package name followed by ".mobad.global", so it has to match
        // the authority the provider is declared with.
        return Uri.parse("content://" + context.getPackageName() + ".mobad.global");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return BridgeDispatcher.dispatch(getContext(), method, arg, extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
}
