/*
 * The before-unload dialog's positive button confirms the result, allowing navigation away from
 * the page, and then dismisses the dialog.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.webkit.JsResult

class BeforeUnloadOkClickListener internal constructor(private val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        result.confirm()
        di.dismiss()
    }
}
