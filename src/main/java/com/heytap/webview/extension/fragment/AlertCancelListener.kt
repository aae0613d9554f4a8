/*
 * Confirms the alert's JsResult when the dialog is cancelled, so a back press or outside touch
 * counts as acknowledging it.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class AlertCancelListener internal constructor(private val result: JsResult) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface) {
        result.confirm()
    }
}
