/*
 * The prompt dialog's Cancel button cancels the result, so the page's prompt() returns null, and
 * then dismisses the dialog.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsPromptResult

class PromptCancelClickListener internal constructor(private val result: JsPromptResult) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        result.cancel()
        di.dismiss()
    }
}
