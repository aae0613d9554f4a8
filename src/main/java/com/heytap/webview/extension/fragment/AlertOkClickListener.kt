/*
 * Confirms the page's alert when its OK button is tapped, then dismisses the dialog, which fires
 * its dismiss listener.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class AlertOkClickListener internal constructor(private val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        result.confirm()
        di.dismiss()
    }
}
