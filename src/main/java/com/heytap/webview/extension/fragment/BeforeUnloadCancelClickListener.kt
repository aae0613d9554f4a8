/*
 * The before-unload dialog's negative button cancels the result, so the page is not left, and then
 * dismisses the dialog.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class BeforeUnloadCancelClickListener internal constructor(private val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        result.cancel()
        di.dismiss()
    }
}
