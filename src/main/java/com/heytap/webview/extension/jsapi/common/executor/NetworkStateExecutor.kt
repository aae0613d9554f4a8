/*
 * Answers the "network_state" request with a JSON object whose one field, network_state, names the
 * active connection. getNetworkType builds that name from the system ConnectivityManager. Without
 * an attached activity the handler fails with code 2 and returns early.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiHandler
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2
import org.json.JSONObject
import java.util.Locale

/**
 * @description: 获取当前网络连接状态
 */
@JsApi(method = "network_state")
class NetworkStateExecutor : JsApiHandler {
    override fun execute(fragment: JsApiHost, apiArguments: JsApiRequest, callback: JsApiResponse2) {
        val activity = fragment.getActivity() ?: return callback.fail(2, "activity is null!")
        val networkState = getNetworkType(activity.applicationContext)
        val responseBody = JSONObject().put("network_state", networkState)
        callback.success(responseBody)
    }

    private fun getNetworkType(context: Context): String {
        val connectManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectManager.activeNetworkInfo
        // Stays "NO" when the system reports no active network.
        var netTypeStr = "NO"
        if (null != activeNetInfo) {
            // Non-mobile connections return their type name uppercased.
            netTypeStr = activeNetInfo.typeName.uppercase(Locale.getDefault())
            // 移动网络时改用 extraInfo
            if ("MOBILE".equals(netTypeStr, ignoreCase = true)) {
                // For mobile data, the uppercased extra info replaces "MOBILE" when it is
                // non-empty; a null or empty value keeps "MOBILE".
                val subTypeName: String? = activeNetInfo.extraInfo
                if (!TextUtils.isEmpty(subTypeName)) {
                    netTypeStr = subTypeName!!.uppercase(Locale.getDefault())
                }
            }
        }
        return netTypeStr
    }
}
