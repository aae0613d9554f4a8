/*
 * Adds a swappable click handler to a switch-loading preference. After the parent binds the row,
 * the row's click listener is replaced with one that forwards taps to the LoadingClickListener.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds

/**
 * @description SwitchLoadingPreference, 因需要进行多级联动, 所以该类只能限于非跳转场景
 */
open class NearMultilevelSwitchLoadingPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = ResourceIds.Attr.multilevelSwitchLoadingPreferenceStyle) : NearSwitchLoadingPreference(context, attrs, defStyleAttr) {

    private var clickListener: LoadingClickListener? = null

    fun setLoadingClickListener(listener: LoadingClickListener?) {
        clickListener = listener
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This listener is installed on every bind, even with no listener set, so a null
        // clickListener leaves a tap doing nothing. The listener is read at tap time, so setting
        // it after binding takes effect without a rebind.
        holder.itemView.setOnClickListener { clickListener?.onPreferenceClick(it) }
    }

    interface LoadingClickListener {
        fun onPreferenceClick(v: View)
    }
}
