/*
 * Builds a settings row whose background, icon border and summary link handling are read once from
 * styled attributes at construction and applied to the row's views on every bind. The init block
 * fills the fields. onBindViewHolder then does three things: it picks the background drawable,
 * recomputes the icon corner radius from the icon drawable, and, when summary links are enabled,
 * makes the summary clickable with a press-state touch listener. The computed radius is written
 * back into borderRadius, so a bind that cannot recompute it reuses the last value.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import com.heytap.nearx.uikit.widget.NearRoundImageView

/**
 * 说明：无主题 Preference，提供默认边框等属性。
 * <p>
 * A preference without theme, which provides default border and other properties.
 */
open class NearThemelessPreference(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    /**
     * 条目背景位置
     */
    private var backgroundPosition: Int = -1

    private var iconVisible = true

    private var defaultBackground: Boolean
    private val hasBorder: Boolean
    private var borderRadius: Int

    private val summaryLinkable: Boolean

    private val density: Float
    private val minRadius: Int
    private val maxRadius: Int


    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            ResourceIds.Styleable.PreferenceAttrs,
            defStyleAttr,
            defStyleRes
        )

        // Defaults to 3, the highest index accepted by onBindViewHolder; it is only consulted when
        // defaultBackground is false.
        backgroundPosition = ta.getInt(ResourceIds.Styleable.PreferenceAttrs_backgroundPosition, 3)
        iconVisible = ta.getBoolean(ResourceIds.Styleable.PreferenceAttrs_iconVisible, iconVisible)
        defaultBackground = ta.getBoolean(ResourceIds.Styleable.PreferenceAttrs_defaultBackground, true)

        hasBorder = ta.getBoolean(ResourceIds.Styleable.PreferenceAttrs_hasBorder, false)
        // The fallback 14 is in raw pixels, not dp, and is replaced on bind whenever the icon has
        // a drawable and a laid-out height.
        borderRadius = ta.getDimensionPixelSize(ResourceIds.Styleable.PreferenceAttrs_borderRadius, 14)

        summaryLinkable = ta.getBoolean(ResourceIds.Styleable.PreferenceAttrs_summaryLinkable, false)

        ta.recycle()

        val res = context.resources
        this.density = res.displayMetrics.density
        // Clamp bounds for the icon radius, 14 and 36 times density divided by three; at density
        // 3.0 they are 14 px and 36 px.
        this.minRadius = (14 * density / 3).toInt()
        this.maxRadius = (36 * density / 3).toInt()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Positions outside 0..3 fall back to the generic item background, so iconResIds is only
        // indexed with 0 through 3.
        if (defaultBackground || backgroundPosition < 0 || backgroundPosition > 3) {
            holder.itemView.setBackgroundResource(ResourceIds.Drawables.itemBackground)
        } else {
            holder.itemView.setBackgroundResource(
                PreferenceDefaults.iconResIds[backgroundPosition]
            )
        }

        val icon = holder.findViewById(android.R.id.icon)

        if (icon is NearRoundImageView) {
            // A zero height means the icon has not been laid out yet, and the radius from the
            // previous bind or the attribute is kept.
            if (icon.height != 0) {
                val d = icon.drawable
                if (d != null) {
                    // One sixth of the drawable height, clamped. At density 3.0, a 60 px drawable
                    // gives 10, raised to 14; 120 px gives 20, kept; 300 px gives 50, lowered to
                    // 36.
                    borderRadius = d.intrinsicHeight / 6
                    if (borderRadius < minRadius) {
                        borderRadius = minRadius
                    } else if (borderRadius > maxRadius) {
                        borderRadius = maxRadius
                    }
                }
            }

            icon.setHasBorder(hasBorder)
            icon.setBorderRectRadius(borderRadius)
        }

        if (summaryLinkable) {
            // Requires the layout to contain a TextView with the summary id; the cast throws
            // otherwise.
            val tvSummary = holder.findViewById(android.R.id.summary) as TextView
            val context = tvSummary.context
            // A transparent highlight keeps the selection that LinkMovementMethod places over a
            // touched link from being painted; the pressed state set by the listener is the
            // visible feedback.
            tvSummary.setHighlightColor(context.resources.getColor(android.R.color.transparent))
            tvSummary.movementMethod = LinkMovementMethod.getInstance()
            tvSummary.setOnTouchListener(PressStateTouchListener(tvSummary))
        }
    }

    /**
     * 点击摘要中的选中区域时显示按下状态
     */
    private class PressStateTouchListener(private val textView: TextView) :
        View.OnTouchListener {
        /**
         * Uses the selection that LinkMovementMethod sets around a touched link to decide whether
         * the touch lands on it. Always returns false, so the TextView's own touch handling, and
         * with it the link click, still runs.
         */
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            val action = event.actionMasked
            val start: Int
            val end: Int
            start = textView.selectionStart
            end = textView.selectionEnd
            val off = textView.getOffsetForPosition(event.x, event.y)
            // 点击位置是否落在选中区域之外
            val outsideSelection = start == end || off <= start || off >= end
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    if (outsideSelection) {
                        return false
                    }
                    textView.isPressed = true
                    textView.invalidate()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    textView.isPressed = false
                    // The redraw after release is delayed by 70 ms, leaving the pressed look
                    // visible briefly.
                    textView.postInvalidateDelayed(70)
                }
            }
            return false
        }
    }

    /**
     * Constructor for XML inflation, using the platform preference style and no default style
     * resource.
     */
    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, android.R.attr.preferenceStyle, 0)
}
