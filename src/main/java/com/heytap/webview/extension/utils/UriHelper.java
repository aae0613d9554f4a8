package com.heytap.webview.extension.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Checks on uris that a file chooser hands back to a page.
 */
public class UriHelper {

    /**
     * True for a file uri inside the app's private data folder, which a page must not read.
     */
    public static boolean isUnsafeUri(Context context, Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            return path.startsWith(dataDir);
        } catch (IOException e) {
            return true;
        }
    }
}
