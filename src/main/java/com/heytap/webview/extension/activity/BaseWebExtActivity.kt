package com.heytap.webview.extension.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.instant.ResourceIds2
import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * An activity that holds a stack of pages: the page its intent names is the root, later pages
 * are pushed over it, and back steps through a page's history before closing it.
 */
open class BaseWebExtActivity : FragmentActivity(), FragmentStack {

    private lateinit var navigator: FragmentNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = ResourceIds2.Id.fragmentContainer })
        navigator = FragmentNavigator(this)
        navigator.addRootFragment(savedInstanceState, true)
    }

    override fun onBackPressed() {
        if (navigator.goBack()) {
            return
        }
        val top = navigator.getTopFragment()
        if (top != null) {
            pop(top)
        } else {
            super.onBackPressed()
        }
    }

    override fun top(): WebExtFragment = navigator.getTopFragment()!!

    override fun push(fragment: WebExtFragment) = navigator.pushFragment(fragment)

    override fun pop(fragment: WebExtFragment) = navigator.popFragment(fragment)

    override fun popAll() = finish()

    @Deprecated(message = "don't use", replaceWith = ReplaceWith("pop(fragment: WebExtFragment)"))
    override fun popBack() = pop(top())
}
