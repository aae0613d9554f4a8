package com.nearme.instant.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One table behind a provider: it creates and upgrades its table and answers the match codes it
 * registered.
 */
public interface TableHandler {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    boolean matches(int code);

    Cursor query(int code, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(int code, Uri uri, ContentValues values);

    int update(int code, Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(int code, Uri uri, String selection, String[] selectionArgs);

    String getType(int code, Uri uri);
}
