/*
 * Base for style-specific web pages hosted by an activity that implements FragmentStack. On attach
 * it keeps the host as a FragmentStack so that subclasses and RouteLauncher can push and pop
 * pages. On create it records whether a non-blank "DefaultStyle.title" argument was given.
 * Subclasses hand over their toolbar through setToolbar, after which page titles and the back icon
 * are written into it.
 */
package com.heytap.webview.extension.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.heytap.nearx.uikit.widget.NearToolbar
import com.heytap.webview.extension.fragment.WebExtFragment
import com.heytap.webview.extension.utils.StatusBarUtil
import com.heytap.webview.extension.utils.WebExtUtils

/**
 * 单独样式的Fragment页面
 * 子类需要用{@link Style}标记
 * @see Style
 */
open class BaseStyleFragment : WebExtFragment() {

    /**
     * 宿主Activity，管理Fragment页面的跳转
     */
    private lateinit var fragmentHost: FragmentStack

    /**
     * 内部Fragment的容器
     */
    internal fun getFragmentHost(): FragmentStack {
        return fragmentHost
    }

    private var toolbar: NearToolbar? = null

    /**
     * 由{@code BaseStyleFragment}的子类管理Toolbar
     */
    protected fun setToolbar(toolbar: NearToolbar?) {
        this.toolbar = toolbar
    }

    /**
     * 是否设置过{@code title}参数，如果设置过{@code title}参数，则{@link WebExtFragment#onReceivedTitle(String)}不再更新title
     */
    private var hasTitleArg = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is trimmed first, so a title of only spaces counts as absent and page titles
        // still update the toolbar.
        hasTitleArg = !TextUtils.isEmpty(arguments?.getString("DefaultStyle.title")?.trim())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentStack or this cast throws ClassCastException, and
        // getFragmentHost throws UninitializedPropertyAccessException if called before this runs.
        fragmentHost = context as FragmentStack
    }

    override fun onReceivedTitle(title: String?) {
        // Empty titles are ignored, and nothing changes until a toolbar has been set.
        if (!hasTitleArg && !TextUtils.isEmpty(title)) {
            toolbar?.title = title
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 判断当前的{@code activity}是否为指定的Activity类型，未指定类型时返回true
     */
    private fun matchesActivityClass(activityClass: Class<out FragmentActivity>?, activity: FragmentActivity): Boolean {
        // Compares exact classes, so a subclass of the expected activity does not match.
        return activityClass == null || activityClass == activity.javaClass
    }

    /**
     * 设置statusBar的亮色模式
     * @param light statusBar是否为亮色设计
     */
    protected fun setStatusBarLightMode(light: Boolean) {
        StatusBarUtil.setDarkMode(activity, light)
    }

    protected fun setBackNavigationEnabled(enabled: Boolean) {
        if (enabled) {
            toolbar?.navigationIcon = WebExtUtils.getAttrDrawable(
                activity,
                android.R.attr.homeAsUpIndicator
            )
        } else {
            toolbar?.navigationIcon = null
        }
    }

    companion object {

        /**
         * 供{@link RouteLauncher}调用的Activity类型判断
         */
        @JvmStatic
        fun checkActivityClass(fragment: BaseStyleFragment, activityClass: Class<out FragmentActivity>?, activity: FragmentActivity): Boolean {
            return fragment.matchesActivityClass(activityClass, activity)
        }
    }
}
