/*
 * The confirm dialog's Cancel button cancels the result, so the page's confirm() returns false,
 * and then dismisses the dialog.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class ConfirmCancelClickListener internal constructor(private val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        result.cancel()
        di.dismiss()
    }
}
