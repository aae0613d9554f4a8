/*
 * Shows pager pages as fragments. Each holder gets a full-size FrameLayout with a fresh view id,
 * and binding swaps the fragment inside it through the host activity's fragment manager, tracking
 * which fragment sits in which container.
 */
package com.heytap.nearx.uikit.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * Pages of a pager, each a fragment that the host fragment's activity adds into the page's
 * container the first time the page is bound.
 */
abstract class BaseFragmentAdapter(private val fragment: Fragment) :
    RecyclerView.Adapter<BaseFragmentAdapter.PageHolder>() {

    class PageHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    private val added = HashMap<Int, Fragment>()

    abstract fun getItem(position: Int): Fragment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val container = FrameLayout(parent.context)
        // The fragment transaction finds its container by this id, so each page needs its own.
        container.id = View.generateViewId()
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(container)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val manager = fragment.requireActivity().supportFragmentManager
        // A rebound holder first drops the fragment it held, so one container never holds two
        // pages.
        added.remove(holder.container.id)?.let { manager.beginTransaction().remove(it).commitAllowingStateLoss() }
        val page = getItem(position)
        added[holder.container.id] = page
        // commitAllowingStateLoss lets binding go ahead even after the activity has saved its
        // state.
        manager.beginTransaction().add(holder.container.id, page, "page:$position").commitAllowingStateLoss()
    }
}
