/*
 * Reads the preferenceItem style attributes once in loadAttributes and keeps colors, icon,
 * right-side text, background and paddings in fields. bindPreference then applies these to each
 * bound row. loadAttributes must run before bindPreference; until it does, the fields keep their
 * defaults: no colors, icon mode 0, zero padding and force dark allowed. Each bind looks up views
 * by ID and changes only those that exist and have the expected widget type. Any color left unset
 * falls back to a fixed color resource that resolveColorStateList loads through the API suited to
 * the platform level.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.instant.ResourceIds
import com.heytap.nearx.uikit.utils.DrawableUtils

class PreferenceItemStyle : PreferenceStyleDelegate() {
    private var iconDrawable: Drawable? = null
    private var text: String? = null
    /**
     * Chooses a built-in icon when no drawable is set: 1 picks the primary drawable, 2 picks the
     * secondary one with a tighter end margin, and any other value only resets the margins.
     */
    private var iconMode: Int = 0

    private var titleColor: ColorStateList? = null
    private var summaryColor: ColorStateList? = null
    private var textColor: ColorStateList? = null
    /**
     * Nullable, but loadAttributes stores 0 when the attribute is absent; bindPreference treats
     * both null and 0 as having no background.
     */
    private var backgroundRes: Int? = null
    /**
     * Relative paddings for the container view; both fall back to the preferenceItemPadding
     * dimension when the attribute is unset.
     */
    private var paddingStart: Int = 0
    private var paddingEnd: Int = 0
    /**
     * Passed to setForceDarkAllowed on the title and summary on API 29 and above; the default of
     * true leaves force dark allowed.
     */
    private var forceDarkTitle: Boolean = true
    private var forceDarkSummary: Boolean = true

    override fun loadAttributes(
            context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int

    ) {
        // The base delegate loads its own attributes first; the fields below come from a separate
        // styleable.
        super.loadAttributes(context, attrs, defStyleAttr, defStyleRes)
        val ta = context.obtainStyledAttributes(
                attrs, ResourceIds.Styleable.preferenceItem, defStyleAttr, defStyleRes
        )

        text = ta.getString(ResourceIds.Styleable.preferenceItemText)
        iconDrawable = DrawableUtils.getDrawable(
                context, ta, ResourceIds.Styleable.preferenceItemIcon
        )
        iconMode = ta.getInt(ResourceIds.Styleable.preferenceItemIconMode, 0)
        titleColor = ta.getColorStateList(ResourceIds.Styleable.preferenceItemTitleColor)
        forceDarkTitle = ta.getBoolean(ResourceIds.Styleable.preferenceItemTitleForceDark, true)
        forceDarkSummary = ta.getBoolean(ResourceIds.Styleable.preferenceItemSummaryForceDark, true)
        summaryColor = ta.getColorStateList(ResourceIds.Styleable.preferenceItemSummaryColor)
        textColor = ta.getColorStateList(ResourceIds.Styleable.preferenceItemTextColor)
        backgroundRes = ta.getResourceId(ResourceIds.Styleable.preferenceItemBackground, 0)
        paddingStart = ta.getDimensionPixelSize(
                ResourceIds.Styleable.preferenceItemPaddingStart, context.resources.getDimensionPixelSize(ResourceIds.Dimens.preferenceItemPadding)
        )
        paddingEnd = ta.getDimensionPixelSize(
                ResourceIds.Styleable.preferenceItemPaddingEnd, context.resources.getDimensionPixelSize(ResourceIds.Dimens.preferenceItemPadding)
        )

        // Recycling must follow every read, because the TypedArray cannot be used after recycle.
        ta.recycle()
    }

    override fun bindPreference(preference: Preference, view: PreferenceViewHolder) {
        // The base binding runs first, so the styling below overrides anything it set on the
        // shared views.
        super.bindPreference(preference, view)
        // When no background is configured, itemView keeps whatever background it already had.
        if (backgroundRes != 0 && backgroundRes != null) {
            view.itemView.setBackgroundResource(backgroundRes!!)
        }
        // findViewById returns null when a layout lacks the ID, and the is-checks below then skip
        // that view.
        var titleRight = view.findViewById(ResourceIds.Ids.preferenceTitleRight)

        var icon = view.findViewById(ResourceIds.Ids.preferenceIcon)
        val title = view.findViewById(android.R.id.title)
        val summary = view.findViewById(android.R.id.summary)

        val container = view.findViewById(ResourceIds.Ids.preferenceContainer)

        // Only start and end padding are replaced, while top and bottom keep the container's
        // current values; relative padding swaps sides in right-to-left layouts.
        container?.setPaddingRelative(
                paddingStart, container.paddingTop, paddingEnd, container.paddingBottom
        )
        val context = preference.context

        if (title is TextView) {

            if (titleColor != null) {
                title.setTextColor(titleColor!!)
            } else {
                title.setTextColor(
                        resolveColorStateList(context, ResourceIds.Colors.preferenceTitleColor)
                )
            }

            // setForceDarkAllowed exists only from API 29 (Q), hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                title.setForceDarkAllowed(forceDarkTitle)
            }
        }

        if (summary is TextView) {

            if (summaryColor != null) {
                summary.setTextColor(summaryColor!!)
            } else {
                summary.setTextColor(
                        resolveColorStateList(context, ResourceIds.Colors.preferenceSummaryColor)
                )
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                summary.setForceDarkAllowed(forceDarkSummary)
            }
        }

        if (titleRight is TextView) {
            // Null or empty text hides the view with GONE rather than INVISIBLE, so it takes no
            // space in the row.
            if (TextUtils.isEmpty(text)) {
                titleRight.visibility = View.GONE
            } else {
                titleRight.visibility = View.VISIBLE
                titleRight.setText(text)

                if (textColor != null) {
                    titleRight.setTextColor(textColor!!)
                } else {
                    titleRight.setTextColor(
                            resolveColorStateList(context, ResourceIds.Colors.preferenceTextColor)
                    )
                }
            }
        }

        if (icon is ImageView) {
            // An explicit drawable takes priority and leaves the icon's layout params untouched.
            if (iconDrawable != null) {
                icon.setImageDrawable(iconDrawable)
            } else {
                // Without an explicit drawable, the icon and its margins follow iconMode
                val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // Converts dp to pixels for the current density: 0 dp stays 0, and 16 dp becomes
                // 32 px at density 2.0; toInt drops any fraction.
                lp.marginEnd = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        0f,
                        context.resources.displayMetrics
                ).toInt()
                lp.marginStart = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        context.resources.displayMetrics
                ).toInt()
                // These params apply to every icon mode without a drawable, including mode 0,
                // where the icon gets only these margins and no image.
                icon.layoutParams = lp

                if (iconMode == 1) {
                    icon.setImageDrawable(
                            DrawableUtils.getDrawable(
                                    context, ResourceIds.Drawables.preferenceIconPrimary
                            )
                    )
                } else if (iconMode == 2) {
                    icon.setImageDrawable(
                            DrawableUtils.getDrawable(
                                    context, ResourceIds.Drawables.preferenceIconSecondary
                            )
                    )
                    // Mode 2 replaces the params set above with a -4 dp end margin, which pulls
                    // the next view 4 dp closer; at density 3.0 that is -12 px.
                    val lp2 = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp2.marginEnd = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -4f,
                            context.resources.displayMetrics
                    ).toInt()
                    lp2.marginStart = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16f,
                            context.resources.displayMetrics
                    ).toInt()
                    icon.layoutParams = lp2
                }
            }
        }
    }

    /**
     * From API 23 (M), Context.getColorStateList resolves the color with the context's theme;
     * older levels fall back to the deprecated Resources method, which the suppressions allow.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Suppress("DEPRECATION")
    private fun resolveColorStateList(context: Context, @ColorRes colorResId: Int): ColorStateList {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getColorStateList(colorResId)
        } else {
            context.resources.getColorStateList(colorResId)
        }
    }
}
