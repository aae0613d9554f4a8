package com.heytap.webview.extension.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.activity.DefaultStyleFragment
import com.heytap.webview.extension.activity.StyleRegister
import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * Lookups of the web container's routes and themes.
 */
object WebExtUtils {

    /**
     * The page class registered for the style, null when none is.
     */
    @JvmStatic
    fun getFragmentByStyle(style: String): Class<out WebExtFragment>? = StyleRegister.getFragment(style)

    @JvmStatic
    fun getDefaultFragment(): Class<out WebExtFragment> = DefaultStyleFragment::class.java

    /**
     * The activity a page class must open in. Pages name none, so null: any activity that is a
     * page stack can host them.
     */
    @JvmStatic
    fun getActivityByFragment(fragmentClass: Class<out WebExtFragment>): Class<out FragmentActivity>? = null

    /**
     * The drawable the context's theme gives the attribute, null when it gives none.
     */
    @JvmStatic
    fun getAttrDrawable(context: Context?, attr: Int): Drawable? {
        val value = TypedValue()
        if (context == null || !context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) {
            return null
        }
        return context.getDrawable(value.resourceId)
    }
}
