/*
 * Opens a routed page for a JS bridge call. It picks the fragment class for the requested style,
 * falling back to the default fragment, then looks up the activity class that fragment needs. When
 * the request's "main" flag is false and the current activity matches that class, the new fragment
 * is pushed onto the current host's stack. Otherwise a new activity is started through
 * RouterBuilder.
 */
package com.heytap.webview.extension.activity

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.instant.ThreeArgFunction
import com.heytap.webview.extension.fragment.WebExtFragment
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2
import com.heytap.webview.extension.utils.WebExtUtils

/**
 * 根据路由信息创建{@link WebExtFragment}页面并运行.
 * @param context {@link RouteLauncher#invoke(Uri, String, Bundle)}方法执行时，页面所属的Activity.
 * @param styleFragment {@link RouteLauncher#invoke(Uri, String, Bundle)}方法执行时，页面所属的Fragment.
 * @param apiObject 调用{@code JsBridge}时，所携带的加载参数.
 * @param callback 调用{@code JsBridge}时，所携带的回调函数.
 *
 */
internal class RouteLauncher(
    private val context: FragmentActivity,
    private val styleFragment: BaseStyleFragment,
    private val apiObject: JsApiRequest,
    private val callback: JsApiResponse2
) : ThreeArgFunction<Uri, String, Bundle> {

    /**
     * @param uri 路由Uri
     * @param style 页面样式
     * @param bundle Fragment加载参数
     */
    override fun invoke(uri: Uri, style: String, bundle: Bundle) {
        var fragmentClass = WebExtUtils.getFragmentByStyle(style)
        if (fragmentClass == null) {
            fragmentClass = WebExtUtils.getDefaultFragment()
        }
        val activityClass = WebExtUtils.getActivityByFragment(fragmentClass)
        // A null activity class matches any activity, so such pages stay in the current activity
        // unless "main" is true.
        if (!apiObject.getBoolean("main", false)
            && BaseStyleFragment.checkActivityClass(this.styleFragment, activityClass, this.context)
        ) {
            val fragment = WebExtFragment.Builder().setBundle(bundle).setUri(uri).build(
                this.context, fragmentClass
            )
            this.styleFragment.getFragmentHost()
                .push(fragment)
            return
        }
        // When no activity class is required, DefaultWebExtActivity hosts the page.
        RouterBuilder().setUri(uri)
            .setBundle(bundle)
            .setClasses(fragmentClass, activityClass ?: DefaultWebExtActivity::class.java)
            .start(this.context)
    }
}
