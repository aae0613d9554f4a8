/*
 * Cancels the prompt result when the dialog is cancelled, so the page's prompt() returns null.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsPromptResult

class PromptCancelListener internal constructor(private val result: JsPromptResult) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        result.cancel()
    }
}
