/*
 * Binds a switch preference and then adjusts the bound row. In theme mode 2 it centres the widget
 * frame vertically. It reroutes the row's click to the SwitchClickListener when one is set. It
 * then moves the background from the whole row to the widget frame.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import app.instant.ResourceIds.Drawables
import app.instant.ResourceIds.Ids
import app.instant.ThemeSwitcher

/**
 * @description SwitchPreference, 因需要进行多级联动, 所以该类只能限于非跳转场景
 */
open class NearMultilevelSwitchPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = ResourceIds.Attr.multilevelSwitchPreferenceStyle) : NearSwitchPreference(context, attrs, defStyleAttr) {

    /**
     * Unlike the loading variant, the listener is read only at bind time. Setting it later takes
     * effect on the next bind, and while it is null the click handling from super stays in place.
     */
    private var clickListener: SwitchClickListener? = null

    fun setSwitchClickListener(listener: SwitchClickListener?) {
        clickListener = listener
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val linearLayoutContainerLl = holder.findViewById(Ids.container)
        linearLayoutContainerLl.paddingStart
        linearLayoutContainerLl.paddingEnd
        linearLayoutContainerLl.paddingTop
        linearLayoutContainerLl.paddingBottom
        super.onBindViewHolder(holder)
        val widgetFrame = holder.findViewById(Ids.widgetFrame)
        // In this mode the widget frame must be a LinearLayout, because the cast is unchecked.
        if (ThemeSwitcher.isThemeMode2()) {
            (widgetFrame as LinearLayout).gravity = Gravity.CENTER_VERTICAL
        }
        // Set after super so that, when clickListener is present, it replaces the row click
        // listener installed there.
        clickListener?.let { listener -> holder.itemView.setOnClickListener { listener.onPreferenceClick(it) } }
        // The row's background is cleared after super has bound it, leaving the
        // widgetFrameBackground drawable on the frame as the only background.
        holder.itemView.background = null
        widgetFrame.setBackgroundResource(Drawables.widgetFrameBackground)
    }

    /**
     * Receives the tapped row view.
     */
    interface SwitchClickListener {
        fun onPreferenceClick(v: View)
    }
}
