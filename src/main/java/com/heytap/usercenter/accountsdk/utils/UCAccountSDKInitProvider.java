/*
 * Serves as a ContentProvider only for its onCreate. Android runs that in the app process before
 * Application.onCreate, and it initializes BaseApp there without any call from the host app. Every
 * data method returns null or 0, so queries find nothing and changes touch no rows.
 */
package com.heytap.usercenter.accountsdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.platform.usercenter.BaseApp;

/**
 * Starts the account SDK's base when the app process starts. It serves no data.
 */
public class UCAccountSDKInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // getContext() is already set when onCreate runs, so BaseApp receives a usable context.
        BaseApp.init(getContext());
        // Returning true tells Android that the provider loaded.
        return true;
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
