/*
 * Builds a preference row with an optional icon, title, subtitle and tip. These values are read
 * from the JumpPreference styled attributes at construction and can be changed later through the
 * setters. Each setter stores its value and calls notifyChanged only when the value differs, so
 * the next bind refreshes the row. onBindViewHolder shows each view that has a non-empty value and
 * sets it to GONE otherwise. The clickMode read once in init decides whether the container's
 * clickability is overridden on each bind.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import app.instant.ResourceIds.Ids
import app.instant.ResourceIds.Styleable
import com.heytap.nearx.uikit.internal.widget.preference.NearThemelessPreference
import com.heytap.nearx.uikit.utils.DrawableUtils

/**
 * @description 跳转设置界面的UI, 实现NearJumpPreference的功能, 但不染色
 */
open class NearJumpThemelessPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = ResourceIds.Attr.jumpPreferenceStyle, defStyleRes: Int = 0) : NearThemelessPreference(context, attrs, defStyleAttr) {
    private var titleText: CharSequence? = null
    fun setTitleText(charSequence: CharSequence?) {
        // Text values are compared with equals, so passing equal content again does not trigger a
        // refresh.
        if (charSequence != titleText) {
            this.titleText = charSequence
            notifyChanged()
        }
    }

    private var subtitleText: CharSequence? = null
    fun setSubtitleText(charSequence: CharSequence?) {
        if (charSequence != subtitleText) {
            this.subtitleText = charSequence
            notifyChanged()
        }
    }

    private var tipText: CharSequence? = null
    fun setTipText(charSequence: CharSequence?) {
        if (charSequence != tipText) {
            this.tipText = charSequence
            notifyChanged()
        }
    }

    private var iconDrawable: Drawable? = null
    fun setIconDrawable(drawable: Drawable?) {
        // The drawable is compared by identity, so a different instance always triggers a refresh,
        // even if it draws the same.
        if (iconDrawable !== drawable) {
            this.iconDrawable = drawable
            notifyChanged()
        }
    }

    /**
     * A value of 1 forces the container to be non-clickable and 2 forces it to be clickable. 0,
     * the value used when the attribute is absent, and any other number leave the layout's own
     * setting alone.
     */
    private var clickMode = 0

    init {
        // The attributes resolve in order: the XML attrs first, then the theme style named by
        // defStyleAttr, then defStyleRes.
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.JumpPreference, defStyleAttr, defStyleRes)
        setIconDrawable(DrawableUtils.getDrawable(context, typedArray, Styleable.JumpPreference_icon))
        setTitleText(typedArray.getText(Styleable.JumpPreference_title))
        setSubtitleText(typedArray.getText(Styleable.JumpPreference_subtitle))
        setTipText(typedArray.getText(Styleable.JumpPreference_tip))
        clickMode = typedArray.getInt(Styleable.JumpPreference_clickMode, 0)
        // The array is recycled only after every attribute has been read, including clickMode.
        typedArray.recycle()
    }


    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // If the bound layout has no view with this id, the icon step is skipped.
        val iconFL = holder.findViewById(Ids.jumpIcon)
        if (iconFL != null) {
            if (iconDrawable != null) {
                // The drawable is applied as the view's background, not as an image source.
                iconFL.setBackgroundDrawable(iconDrawable)
                iconFL.visibility = View.VISIBLE
            } else {
                iconFL.visibility = View.GONE
            }
        }
        val linearLayoutContainer = holder.findViewById(Ids.container)
        if (linearLayoutContainer != null) {
            // For example, a clickMode of 2 makes the container clickable, while 0 reaches neither
            // branch and changes nothing.
            when (clickMode) {
                1 -> {
                    linearLayoutContainer.isClickable = false
                }
                2 -> {
                    linearLayoutContainer.isClickable = true
                }
            }
        }


        val title = holder.findViewById(Ids.jumpTitle)
        // The is-check skips the step when the view is missing or is not a TextView.
        if (title is TextView) {
            // TextUtils.isEmpty treats both null and an empty string as empty, so either one hides
            // the title.
            if (!TextUtils.isEmpty(titleText)) {
                title.text = titleText
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }
        }

        val subTitle = holder.findViewById(Ids.jumpSubtitle)
        if (subTitle is TextView) {
            if (!TextUtils.isEmpty(subtitleText)) {
                subTitle.text = subtitleText
                subTitle.visibility = View.VISIBLE
            } else {
                subTitle.visibility = View.GONE
            }
        }

        val tip = holder.findViewById(Ids.jumpTip)
        if (tip is TextView) {
            if (!TextUtils.isEmpty(tipText)) {
                tip.text = tipText
                tip.visibility = View.VISIBLE
            } else {
                tip.visibility = View.GONE
            }
        }
    }
}
