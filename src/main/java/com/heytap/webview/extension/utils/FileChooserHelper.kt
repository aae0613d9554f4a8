package com.heytap.webview.extension.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/**
 * Camera capture for pages' file inputs.
 */
object FileChooserHelper {

    /**
     * With capture enabled, offers the camera for the image and video types the input accepts
     * (all of them when it names none). The capture goes to a new media entry, which the holder
     * names.
     */
    @JvmStatic
    fun createCaptureIntents(context: Context, acceptTypes: Array<String>?, captureEnabled: Boolean): CaptureIntentHolder {
        val types = acceptTypes?.filter { it.isNotBlank() } ?: emptyList()
        val image = types.isEmpty() || types.any { it.startsWith("image/") || it == "*/*" }
        val video = !image && types.any { it.startsWith("video/") }
        if (!captureEnabled || (!image && !video)) {
            return CaptureIntentHolder(emptyArray(), null)
        }
        val collection = if (image) MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val uri = context.contentResolver.insert(collection, ContentValues())
            ?: return CaptureIntentHolder(emptyArray(), null)
        val intent = Intent(if (image) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return CaptureIntentHolder(arrayOf(intent), uri)
    }

    /**
     * Whether the camera wrote anything to the uri.
     */
    @JvmStatic
    fun hasCapturedContent(context: Context, uri: Uri): Boolean {
        return try {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use {
                if (it.length >= 0) it.length > 0 else it.parcelFileDescriptor.statSize > 0
            } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
