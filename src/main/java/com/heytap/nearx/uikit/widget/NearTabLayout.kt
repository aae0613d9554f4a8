package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tabs that scrolls sideways, with a line under the selected tab. Tabs are made with
 * [newTab] and added with [addTab]; a tap or [Tab.select] selects one and tells the listeners.
 */
class NearTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    private val strip = LinearLayout(context)
    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()
    private val indicatorPaint = Paint().apply { color = Color.BLUE }
    private val indicatorHeight = 2 * resources.displayMetrics.density
    private var normalTextColor = Color.GRAY
    private var selectedTextColor = Color.BLACK
    private var textSize = -1f
    private var selected: Tab? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(strip, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun newTab(): Tab = Tab()

    /** Adds the tab at the end; the first tab added is selected. */
    fun addTab(tab: Tab) {
        tabs.add(tab)
        strip.addView(tab.view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        tab.refresh()
        if (selected == null) {
            tab.select()
        }
    }

    fun removeAllTabs() {
        tabs.clear()
        strip.removeAllViews()
        selected = null
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.add(listener)
    }

    /**
     * Text colours of the tabs: normalColor for the others, selectedColor for the selected one.
     */
    fun setTabTextColors(normalColor: Int, selectedColor: Int) {
        normalTextColor = normalColor
        selectedTextColor = selectedColor
        tabs.forEach { it.refresh() }
    }

    fun setSelectedTabIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    /** Text size of the tabs in scaled pixels (sp). */
    fun setTabTextSize(size: Float) {
        textSize = size
        tabs.forEach { it.refresh() }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val view = selected?.view ?: return
        canvas.drawRect(view.left.toFloat(), height - indicatorHeight, view.right.toFloat(), height.toFloat(), indicatorPaint)
    }

    private fun select(tab: Tab) {
        if (selected === tab) {
            return
        }
        selected = tab
        tabs.forEach { it.refresh() }
        smoothScrollTo(tab.view.left - (width - tab.view.width) / 2, 0)
        invalidate()
        listeners.forEach { it.onTabSelected(tab) }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)
    }

    /**
     * One tab: a text or an icon, a hint dot in its top right corner, and whether it can be tapped.
     */
    inner class Tab internal constructor() {
        internal val view = FrameLayout(context)
        private val title = TextView(context)
        private val hintDot = NearHintRedDot(context, null)

        init {
            val padding = (12 * resources.displayMetrics.density).toInt()
            title.gravity = Gravity.CENTER
            title.setPadding(padding, 0, padding, 0)
            view.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            view.addView(hintDot, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            view.setOnClickListener { if (it.isEnabled) select() }
        }

        /** Shows the drawable resId above the text. */
        fun setIcon(resId: Int) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
        }

        fun setText(text: CharSequence?) {
            title.text = text
        }

        /** The tab's view. */
        fun getTabView(): View = view

        /** Whether a tap selects the tab. */
        fun setEnabled(enabled: Boolean) {
            view.isEnabled = enabled
            title.isEnabled = enabled
        }

        /** The tab's hint dot. */
        fun getHintRedDot(): NearHintRedDot = hintDot

        /** Selects this tab. */
        fun select() {
            select(this)
        }

        internal fun refresh() {
            title.setTextColor(if (this === selected) selectedTextColor else normalTextColor)
            if (textSize >= 0) {
                title.textSize = textSize
            }
        }
    }
}
