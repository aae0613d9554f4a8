package com.heytap.webview.extension.utils

import android.content.Intent
import android.net.Uri

/**
 * The camera intents offered beside a file chooser, and where their capture is written.
 */
class CaptureIntentHolder(private val intents: Array<Intent>, private val captureUri: Uri?) {

    fun initialIntents(): Array<Intent> = intents

    /**
     * The prepared output of the capture intents, null when none was offered.
     */
    fun captureUri(): Uri? = captureUri
}
