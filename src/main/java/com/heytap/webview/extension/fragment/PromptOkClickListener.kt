/*
 * Answers a JavaScript prompt with the NearEditText's text, or with defaultValue when that text is
 * empty; for example, empty input with default "abc" gives "abc". It then dismisses the dialog.
 */
package com.heytap.webview.extension.fragment

import android.content.DialogInterface
import android.text.TextUtils
import android.webkit.JsPromptResult
import com.heytap.nearx.uikit.widget.edittext.NearEditText

class PromptOkClickListener internal constructor(private val editText: NearEditText, private val result: JsPromptResult, private val defaultValue: String) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i1: Int) {
        val text = editText.getText().toString()
        result.confirm(if (TextUtils.isEmpty(text)) defaultValue else text)
        di.dismiss()
    }
}
