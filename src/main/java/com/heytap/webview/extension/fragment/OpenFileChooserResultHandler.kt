/*
 * Returns the URI chosen through the legacy openFileChooser path to its ValueCallback exactly
 * once. It sends null for a non-OK result or a URI that UriHelper rates unsafe, and otherwise the
 * intent's data.
 */
package com.heytap.webview.extension.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.jsapi.ActivityResultCallback
import com.heytap.webview.extension.utils.UriHelper

class OpenFileChooserResultHandler internal constructor(private val activity: FragmentActivity, private val client: WebChromeClient, private val acceptType: String, private val callback: ValueCallback<Uri>) : ActivityResultCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            // With RESULT_OK but no data Intent, data?.data is null and is passed to isUnsafeUri
            // as null; the callback then receives null on either branch.
            if (UriHelper.isUnsafeUri(activity, data?.data)) {
                callback.onReceiveValue(null)
            } else {
                callback.onReceiveValue(data?.data)
            }
        } else {
            callback.onReceiveValue(null)
        }
    }
}
