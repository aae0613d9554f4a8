/*
 * Manages the pages inside one activity's fragment container. The root page is added without a
 * back-stack entry, under the fixed tag "@webext_root_tag". Each pushed page gets a time-based tag
 * that also names its back-stack entry, and getTopFragment relies on this to map the last entry
 * back to a fragment. Popping the root finishes the activity, and back presses go to the top
 * fragment.
 */
package com.heytap.webview.extension.activity

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import app.instant.ResourceIds2
import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * Activity内部对于Fragment页面的管理类.
 */
internal class FragmentNavigator(private val activity: FragmentActivity) {
    private val fragmentManager = activity.supportFragmentManager

    /**
     * 从Activity中移除指定的Fragment
     * 当Fragment为根Fragment时，移除需要finish当前的Activity
     */
    fun popFragment(fragment: WebExtFragment) {
        if (fragment.tag == "@webext_root_tag") {
            activity.finish()
            return
        }
        // Pops the newest entry synchronously, whichever fragment was passed in.
        fragmentManager.popBackStackImmediate()
    }

    /**
     * 向Activity中添加新的Fragment
     */
    fun pushFragment(fragment: WebExtFragment) {
        val generateTag = this.generateTag()
        // Pages are added rather than replaced, so lower pages stay in the container. Allowing
        // state loss keeps pushes made after onSaveInstanceState from throwing.
        fragmentManager
            .beginTransaction()
            .add(
                ResourceIds2.Id.fragmentContainer, fragment,
                generateTag
            )
            .addToBackStack(generateTag)
            .commitAllowingStateLoss()
    }

    /**
     * 获得当前栈顶的Fragment
     */
    fun getTopFragment(): WebExtFragment? {
        val index = fragmentManager.backStackEntryCount
        // With no entries only the root remains, and it is found by its fixed tag. Otherwise the
        // newest entry's name is the tag given in pushFragment.
        return if (index <= 0) {
            fragmentManager.findFragmentByTag("@webext_root_tag") as WebExtFragment?
        } else {
            val backStackEntry = fragmentManager.getBackStackEntryAt(index - 1)
            if (backStackEntry != null && backStackEntry.name != null) {
                return fragmentManager.findFragmentByTag(backStackEntry.name) as WebExtFragment?
            }
            null
        }
    }

    fun goBack(): Boolean {
        val fragment = getTopFragment()
        // Returns false when there is no top fragment.
        return fragment?.goBack() ?: false
    }

    /**
     * 根据Intent中的参数添加根Fragment
     */
    fun addRootFragment(savedInstanceState: Bundle?, saveWebViewState: Boolean) {
        val fragmentClass =
            activity.intent.getSerializableExtra("\$webext_fragment") as? Class<out WebExtFragment>
        // Skipped on restore, because the fragment manager restores the root itself, and skipped
        // when the intent names no fragment class.
        if (savedInstanceState == null && fragmentClass != null) {
            val uri = activity.intent.getParcelableExtra<Uri>("\$webext_uri")
            val fragment = WebExtFragment.Builder()
                .setUri(uri)
                .setBundle(activity.intent.getBundleExtra("\$webext_ext_bundle"))
                .build(activity, fragmentClass)
            if (!saveWebViewState) {
                fragment.setWebViewSaveInstanceState(false)
            }
            fragmentManager.beginTransaction()
                .add(ResourceIds2.Id.fragmentContainer, fragment, "@webext_root_tag")
                .commitAllowingStateLoss()
        }
    }

    private fun generateTag(): String {
        val now = SystemClock.uptimeMillis()
        return now.toString()
    }
}
