/*
 * Holds styling state shared by preference implementations and applies it to a bound row.
 * loadAttributes obtains the PreferenceAttrs array and hands it to applyAttributes, which
 * subclasses may override to read more values. bindPreference then pushes the stored values onto
 * the icon, summary text, icon frame and two red-dot views each time the row is bound.
 * loadAttributes must run before bindPreference; otherwise the radius bounds stay 0 and every
 * field keeps its initial value.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import com.heytap.nearx.uikit.widget.NearHintRedDot
import com.heytap.nearx.uikit.widget.NearRoundImageView

/**
 * 说明：用于抽离Preference里通用逻辑的代理类
 */
abstract class PreferenceStyleDelegate {
    
    private var showIcon: Boolean = false
    private var hasBorder: Boolean = false
    /**
     * Holds the attribute value only until a bind finds an icon drawable, after which it holds the
     * clamped value derived from it.
     */
    private var borderRadius: Int = 0
    /**
     * Bounds for borderRadius, set in applyAttributes from the screen density; both are 0 until
     * then.
     */
    private var minRadius: Int = 0
    private var maxRadius: Int = 0
    private var density: Float = 0.toFloat()

    private var linkEnabled: Boolean = false
    private var summaryText: CharSequence? = null

    /**
     * Passed to NearRoundImageView.setType on each bind; defaults to 1.
     */
    private var iconType: Int = 1

    /**
     * A mode of 0 hides the matching red dot; any other value shows the dot with that mode.
     */
    private var pointMode: Int = 0
    private var secondPointMode: Int = 0
    private var pointNumber: Int = 0

    private var primaryRedDot: View? = null
    private var secondaryRedDot: View? = null


    open fun loadAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // 获取自定义样式属性  Get custom style properties
        val a = context.obtainStyledAttributes(
            attrs,
            ResourceIds.Styleable.PreferenceAttrs,
            defStyleAttr,
            defStyleRes
        )
        // Because applyAttributes is open, an override sees this same TypedArray before it is
        // recycled.
        applyAttributes(context, a)

        a.recycle()
    }

    open fun applyAttributes(context: Context, a: TypedArray) {
        this.showIcon = a.getBoolean(ResourceIds.Styleable.PreferenceAttrs_defaultBackground, true)
        // 获取是否有描边  Gets whether there is a border
        this.hasBorder = a.getBoolean(ResourceIds.Styleable.PreferenceAttrs_hasBorder, false)
        // 获取圆角半径  Get round corner radius
        this.borderRadius =
                a.getDimensionPixelSize(ResourceIds.Styleable.PreferenceAttrs_borderRadius, 14)
        val res = context.resources
        this.density = res.displayMetrics.density
        // At density 2.0 these come out as 9 and 24 px, since the Int conversion drops the
        // fraction of 9.33.
        this.minRadius = (14 * density / 3).toInt()
        this.maxRadius = (36 * density / 3).toInt()
        this.linkEnabled = a.getBoolean(ResourceIds.Styleable.PreferenceAttrs_linkEnabled, false)
        // 获取自定义文本进行展示  Get the custom text for display
        this.summaryText = a.getText(ResourceIds.Styleable.PreferenceAttrs_summaryText)
        // 获取图标类型 Get icon type
        this.iconType = a.getInt(ResourceIds.Styleable.PreferenceAttrs_iconType, 1)
        // 获取红点显示模式 Get the red dot modes
        this.pointMode = a.getInt(ResourceIds.Styleable.PreferenceAttrs_pointMode, 0)
        this.secondPointMode = a.getInt(ResourceIds.Styleable.PreferenceAttrs_secondPointMode, 0)
        this.pointNumber = a.getInt(ResourceIds.Styleable.PreferenceAttrs_pointNumber, 0)
    }

    open fun bindPreference(preference: Preference, holder: PreferenceViewHolder) {
        val iconFrame = holder.findViewById(
            ResourceIds.Ids.iconFrame
        )
        primaryRedDot = holder.findViewById(ResourceIds.Ids.primaryRedDot)
        secondaryRedDot = holder.findViewById(ResourceIds.Ids.secondaryRedDot)

        // 获取图标信息 Get icon information
        val icon = holder.findViewById(android.R.id.icon)

        // 根据图标高度限定圆角半径 Clamp the border radius by the icon height
        if (icon is NearRoundImageView) {
            // The radius is only recomputed once the icon has a height and a drawable; otherwise
            // the previous value is applied as is.
            if (icon.height != 0) {
                val d = icon.drawable
                if (d != null) {
                    // Example at density 2.0: a 48 px drawable gives 8, raised to 9; a 180 px
                    // drawable gives 30, lowered to 24.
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
            icon.setType(iconType)
        }

        val tvSummary = holder.findViewById(ResourceIds.Ids.summaryText)
        if (tvSummary is TextView) {
            // A null or empty summaryText hides the view so it takes no space in the row.
            if (!TextUtils.isEmpty(summaryText)) {
                tvSummary.setText(summaryText)
                tvSummary.visibility = View.VISIBLE
            } else {
                tvSummary.visibility = View.GONE
            }

        }

        // 图标区域与图标可见性一致 icon area follows icon visibility
        iconFrame?.visibility = icon?.visibility ?: View.GONE

        // 根据不同模式展示不同显示样式 show different display styles in different modes
        if (primaryRedDot is NearHintRedDot) {
            // The primary dot only receives a mode; pointNumber is applied to the secondary dot
            // alone.
            if (pointMode != 0) {
                (primaryRedDot as NearHintRedDot).reset()
                primaryRedDot?.visibility = View.VISIBLE
                (primaryRedDot as NearHintRedDot).setPointMode(pointMode)
                primaryRedDot?.invalidate()
            } else {
                primaryRedDot?.visibility = View.GONE
            }
        }

        if (secondaryRedDot is NearHintRedDot) {
            // The secondary dot receives its mode first, then pointNumber.
            if (secondPointMode != 0) {
                (secondaryRedDot as NearHintRedDot).reset()
                secondaryRedDot?.visibility = View.VISIBLE
                (secondaryRedDot as NearHintRedDot).setPointMode(secondPointMode)
                (secondaryRedDot as NearHintRedDot).setPointNumber(pointNumber)
                secondaryRedDot?.invalidate()
            } else {
                secondaryRedDot?.visibility = View.GONE
            }

        }

    }    

    companion object
}
