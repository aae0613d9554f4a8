/*
 * Handles the "call" request: reads the number argument, checks that it is non-empty and that an
 * activity is attached, then opens the dialer with it and reports success. If either check fails,
 * it reports failure code 2 with a message instead.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiHandler
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2

/**
 * @description:  拨号
 */
@JsApi(method = "call")
class DialExecutor : JsApiHandler {

    override fun execute(fragment: JsApiHost, apiArguments: JsApiRequest, callback: JsApiResponse2) {
        val number = apiArguments.getString("number")
        if (TextUtils.isEmpty(number)) {
            callback.fail(2, "illegal argument!")
        } else if (fragment.getActivity() == null) {
            callback.fail(2, "activity is null!")
        } else {
            dialNumber(fragment, number)
            callback.success()
        }
    }

    private fun dialNumber(fragment: JsApiHost, number: String?) {
        // ACTION_DIAL only fills in the dialer, so the user still places the call; for example,
        // the number 10086 becomes the URI tel:10086.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        fragment.getActivity().startActivity(intent)
    }
}
