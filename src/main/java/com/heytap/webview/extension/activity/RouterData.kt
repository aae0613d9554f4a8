package com.heytap.webview.extension.activity

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * 路由数据
 * @param uri 路由传来的Uri参数
 * @param fragment 要打开的Fragment类
 * @param activity 承载Fragment的Activity类
 * @param extBundle 用于传递给Fragment的Arguments参数
 * @param flag 路由标记
 */
data class RouterData(
    val uri: Uri,
    val fragment: Class<out WebExtFragment>,
    val activity: Class<out FragmentActivity>,
    val extBundle: Bundle,
    val flag: Int
)
