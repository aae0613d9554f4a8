/*
 * Cancels the before-unload result when the dialog itself is cancelled, so leaving the page is
 * refused.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class BeforeUnloadCancelListener internal constructor(private val result: JsResult) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        result.cancel()
    }
}
