/*
 * Extends the shared preference styling with four additions: a custom background, padding around
 * the widget frame, colors and force-dark flags for the title, summary and subtitle, and an end
 * icon that is either a supplied drawable or a default arrow. loadAttributes lets the base class
 * read its values first, then reads the extra ones from a fresh TypedArray of the same styleable.
 * bindPreference applies its own settings and calls the base bindPreference last, so the base icon
 * radius, summary text and red dots are handled after the colors here. Colors not given as
 * attributes come from the library's default color resources.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import com.heytap.nearx.uikit.utils.DrawableUtils

/**
 * 说明：带标题、摘要、副标题及图标样式的Preference代理
 */
class ThemedPreferenceStyle : PreferenceStyleDelegate() {

    private var icon: Drawable? = null
    private var subtitle: String? = null
    private var iconMode: Int = 0
    private var titleColor: ColorStateList? = null
    private var summaryColor: ColorStateList? = null
    private var subtitleColor: ColorStateList? = null
    /**
     * Nullable but always set by loadAttributes, where 0 means no background attribute; both null
     * and 0 leave the row background untouched.
     */
    private var backgroundRes: Int? = null
    private var paddingStart: Int = 0
    private var paddingEnd: Int = 0
    /**
     * Only applied on Android 10 (API 29) and later, where View.isForceDarkAllowed exists.
     */
    private var titleForceDark = true
    private var summaryForceDark = true

    override fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The base attributes are read first from their own TypedArray; this method then obtains a
        // second one for the subclass fields and recycles it at the end.
        super.loadAttributes(context, attrs, defStyleAttr, defStyleRes)
        // 获取自定义样式属性  Get custom style attribute
        val a = context.obtainStyledAttributes(
            attrs,
            ResourceIds.Styleable.PreferenceAttrs, defStyleAttr, defStyleRes
        )
        subtitle = a.getString(ResourceIds.Styleable.PreferenceAttrs_subtitle)

        // 获取图标 Get icon
        icon = DrawableUtils.getDrawable(context, a, ResourceIds.Styleable.PreferenceAttrs_icon)

        // 获取图标布局模式 Get icon layout mode
        iconMode = a.getInt(ResourceIds.Styleable.PreferenceAttrs_iconMode, 0)

        titleColor = a.getColorStateList(ResourceIds.Styleable.PreferenceAttrs_titleColor)
        titleForceDark = a.getBoolean(ResourceIds.Styleable.PreferenceAttrs_titleForceDark, true)
        summaryForceDark = a.getBoolean(ResourceIds.Styleable.PreferenceAttrs_summaryForceDark, true)
        summaryColor = a.getColorStateList(ResourceIds.Styleable.PreferenceAttrs_summaryColor)
        subtitleColor = a.getColorStateList(ResourceIds.Styleable.PreferenceAttrs_subtitleColor)

        backgroundRes = a.getResourceId(ResourceIds.Styleable.PreferenceAttrs_background, 0)
        // Both paddings fall back to the widgetFramePadding dimension, so unset attributes give
        // equal start and end padding.
        paddingStart = a.getDimensionPixelSize(
            ResourceIds.Styleable.PreferenceAttrs_paddingStart,
            context.resources.getDimensionPixelSize(ResourceIds.Dimens.widgetFramePadding)
        )
        paddingEnd = a.getDimensionPixelSize(
            ResourceIds.Styleable.PreferenceAttrs_paddingEnd,
            context.resources.getDimensionPixelSize(ResourceIds.Dimens.widgetFramePadding)
        )
        a.recycle()
    }

    override fun bindPreference(preference: Preference, holder: PreferenceViewHolder) {
        // Only a nonzero resource replaces the background; otherwise the row keeps the background
        // it already has.
        if (backgroundRes != null && backgroundRes != 0) {
            holder.itemView.setBackgroundResource(backgroundRes!!)
        }

        // 获取各个控件对象 Get each control object
        val tvSubtitle = holder.findViewById(ResourceIds.Ids.subtitle)
        val imageView = holder.findViewById(ResourceIds.Ids.endIcon)
        val title = holder.findViewById(android.R.id.title)
        val tvSummary = holder.findViewById(android.R.id.summary)

        // View Padding
        val widgetFrame = holder.findViewById(ResourceIds.Ids.widgetFrame)
        // Only the horizontal padding changes, while top and bottom keep the frame's current
        // values. With relative padding, start and end swap sides in right-to-left layouts.
        widgetFrame?.setPaddingRelative(paddingStart, widgetFrame.paddingTop, paddingEnd, widgetFrame.paddingBottom)

        val context = preference.context
        // 标题字体颜色设置
        if (title is TextView) {
            val color = titleColor
            if (color != null) {
                title.setTextColor(color)
            } else {
                // Without a titleColor attribute, the default title color resource is resolved on
                // every bind.
                title.setTextColor(resolveColorStateList(context, ResourceIds.Colors.titleTextColor))
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                title.isForceDarkAllowed = titleForceDark
            }
        }

        // 设置Summary字体颜色
        if (tvSummary is TextView) {
            val color = summaryColor
            if (color != null) {
                tvSummary.setTextColor(color)
            } else {
                tvSummary.setTextColor(resolveColorStateList(context, ResourceIds.Colors.summaryTextColor))
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tvSummary.isForceDarkAllowed = summaryForceDark
            }
        }

        // 设置自定义副标题Subtitle
        if (tvSubtitle is TextView) {
            // A null or empty subtitle hides the view, and its color is only applied when it is
            // shown.
            if (TextUtils.isEmpty(subtitle)) {
                tvSubtitle.visibility = View.GONE
            } else {
                tvSubtitle.visibility = View.VISIBLE
                tvSubtitle.text = subtitle
                val color = subtitleColor
                if (color != null) {
                    tvSubtitle.setTextColor(color)
                } else {
                    tvSubtitle.setTextColor(resolveColorStateList(context, ResourceIds.Colors.subtitleTextColor))
                }

            }
        }

        // 图标设置
        if (imageView is ImageView) {
            // A supplied icon keeps the view's existing layout params; the margins below are
            // applied only when no icon is supplied.
            if (icon != null) {
                // 设置自定义图标
                imageView.setImageDrawable(this.icon)
            } else {
                // Default params use a 16 dp start margin and a 0 end margin, for example 48 px at
                // density 3.0. They are set even when iconMode is neither 1 nor 2, and in that
                // case no drawable is set here.
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMarginEnd(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0f, context.getResources().getDisplayMetrics()
                    ).toInt()
                )
                lp.setMarginStart(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics()
                    ).toInt()
                )
                imageView.layoutParams = lp
                // 未设置图标时按图标布局模式使用默认箭头
                if (iconMode == 1) {
                    imageView.setImageDrawable(DrawableUtils.getDrawable(context, ResourceIds.Drawables.arrowRight))
                } else if (iconMode == 2) {
                    imageView.setImageDrawable(DrawableUtils.getDrawable(context, ResourceIds.Drawables.arrowDown))
                    // The down arrow gets its own params with a -4 dp end margin, shifting it 4 dp
                    // further toward the end; at density 2.0 that is -8 px.
                    val lpDown = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    lpDown.setMarginEnd(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, -4f, context.getResources().getDisplayMetrics()
                        ).toInt()
                    )
                    lpDown.setMarginStart(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics()
                        ).toInt()
                    )
                    imageView.layoutParams = lpDown
                }

            }
        }

        // Called last, so the base icon, summary and red-dot handling runs after the styling
        // above.
        super.bindPreference(preference, holder)
    }

    /**
     * On API 23 and later the context's theme is used, so theme attributes in the color list
     * resolve; earlier versions go through Resources without a theme.
     */
    private fun resolveColorStateList(context: Context, id: Int): ColorStateList {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getColorStateList(id)
        } else {
            context.resources.getColorStateList(id)
        }
    }
}
