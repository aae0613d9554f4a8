/*
 * A grid layout manager that refuses scrolling in both directions, so its cells stay fixed where
 * they are laid out.
 */
package com.nearme.instant.quickgame.game

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class GameFaultRecommendRvManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
