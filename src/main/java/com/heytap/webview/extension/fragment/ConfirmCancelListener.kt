/*
 * Cancels the confirm result when the dialog is cancelled, so the page's confirm() returns false.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class ConfirmCancelListener internal constructor(private val result: JsResult) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        result.cancel()
    }
}
