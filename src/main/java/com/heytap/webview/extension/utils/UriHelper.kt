package com.heytap.webview.extension.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

/**
 * Checks on uris that a file chooser hands back to a page.
 */
object UriHelper {

    /**
     * True for a file uri inside the app's private data folder, which a page must not read.
     */
    fun isUnsafeUri(context: Context, uri: Uri?): Boolean {
        val path = uri?.path
        if (uri == null || !"file".equals(uri.scheme, ignoreCase = true) || path == null) {
            return false
        }
        return try {
            File(path).canonicalPath.startsWith(File(context.applicationInfo.dataDir).canonicalPath)
        } catch (e: IOException) {
            true
        }
    }
}
