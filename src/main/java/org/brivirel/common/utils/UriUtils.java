/*
 * Resolves a uri to a filesystem path: file uris give their path directly, others are queried for
 * the media DATA column, and every failure or missing value yields an empty string rather than
 * null.
 */
package org.brivirel.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content helpers.
 */
public class UriUtils {

    /**
     * The file path behind a file or media uri, "" when it has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Query errors, including a missing DATA column from getColumnIndexOrThrow, are swallowed
        // and end in the empty result below.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            // no path to give
        }
        return "";
    }
}
