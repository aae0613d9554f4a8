package com.nearme.instant.persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A table handler that changes nothing for the operations a table does not support.
 */
public abstract class AbstractTableHandler implements TableHandler {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(int code, Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(int code, Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(int code, Uri uri) {
        return null;
    }

    /**
     * Joins the caller's selection and the clause with AND.
     */
    protected String addToWhere(String selection, String clause) {
        if (TextUtils.isEmpty(selection)) {
            return clause;
        }
        return "(" + selection + ") AND " + clause;
    }
}
