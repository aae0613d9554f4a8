/*
 * The confirm dialog's OK button confirms the result, so the page's confirm() returns true, and
 * then dismisses the dialog.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class ConfirmOkClickListener internal constructor(private val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        result.confirm()
        di.dismiss()
    }
}
