/*
 * Hands the outcome of the chooser launched by WebChromeClient.onShowFileChooser back to the page,
 * calling the ValueCallback exactly once on every path. A single picked URI in the intent data
 * wins first, then every item of multi-select ClipData, then the capture URI prepared by the
 * CaptureIntentHolder. URIs that UriHelper rates unsafe are reported as null or dropped. On a
 * non-OK result the prepared capture entry is deleted and null is sent.
 */
package com.heytap.webview.extension.fragment

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.jsapi.ActivityResultCallback
import com.heytap.webview.extension.utils.CaptureIntentHolder
import com.heytap.webview.extension.utils.FileChooserHelper
import com.heytap.webview.extension.utils.UriHelper

class FileChooserResultHandler internal constructor(private val activity: FragmentActivity, private val captureIntentHolder: CaptureIntentHolder, private val client: WebChromeClient, private val fileChooserParams: android.webkit.WebChromeClient.FileChooserParams, private val callback: ValueCallback<Array<Uri>>) : ActivityResultCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            var uri: Uri? = data?.getData()
            if (uri != null) {
                // An unsafe single pick yields null, which the page treats as no selection at all.
                if (UriHelper.isUnsafeUri(activity, uri)) {
                    callback.onReceiveValue(null)
                } else {
                    callback.onReceiveValue(arrayOf(uri))
                }
                return
            }

            // Reached only when getData() was null; multi-select pickers report their items
            // through ClipData instead.
            var clipData: ClipData?
            if (data != null) {
                clipData = data.clipData
                if (clipData != null) {
                    val uris = ArrayList<Uri>()
                    for (i in 0 until clipData.itemCount) {
                        uri = clipData.getItemAt(i).uri
                        // Unsafe items are skipped one by one; if every item is rejected, the page
                        // receives an empty array rather than null.
                        if (!UriHelper.isUnsafeUri(activity, uri)) {
                            uris.add(clipData.getItemAt(i).uri)
                        }
                    }
                    callback.onReceiveValue(uris.toTypedArray())
                    return
                }
            }

            // Nothing was picked: fall back to the capture output, if any
            uri = captureIntentHolder.captureUri()
            if (uri != null) {
                // The capture URI is created before the chooser opens, so its presence alone does
                // not show that anything was captured; hasCapturedContent decides.
                if (FileChooserHelper.hasCapturedContent(activity, uri)) {
                    if (UriHelper.isUnsafeUri(activity, uri)) {
                        callback.onReceiveValue(null)
                    } else {
                        callback.onReceiveValue(arrayOf(uri))
                    }
                } else {
                    callback.onReceiveValue(null)
                }
            } else {
                callback.onReceiveValue(null)
            }
        } else {
            // Discard the prepared capture output when the chooser was cancelled
            val uri = captureIntentHolder.captureUri()
            if (uri != null) {
                // The capture target was prepared before launch; deleting it on cancel keeps an
                // unused entry from lingering.
                activity.contentResolver.delete(uri, null, null)
            }
            callback.onReceiveValue(null)
        }
    }

}
