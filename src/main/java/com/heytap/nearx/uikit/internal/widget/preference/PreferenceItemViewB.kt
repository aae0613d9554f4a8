/*
 * Loads a preference row's look from the PreferenceItem styled attributes into private fields,
 * then pushes it onto the row's views each time the row is bound. Call loadAttributes before
 * bindPreference, since until then the fields keep their initial values: label hidden, default
 * colors, no background and zero horizontal padding. bindPreference looks up the title, summary,
 * label, icon and content views by id and changes only those that exist with the expected type.
 * Colors missing from the attributes come from default color resources via resolveColorStateList.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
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
import app.instant.ResourceIds.Colors
import app.instant.ResourceIds.Dimens
import app.instant.ResourceIds.Drawables
import app.instant.ResourceIds.Ids
import app.instant.ResourceIds.Styleable
import com.heytap.nearx.uikit.utils.DrawableUtils

class PreferenceItemViewB : PreferenceStyleDelegate() {

    /**
     * Text for the label view; when null or empty the label is hidden.
     */
    private var text: String? = null
    /**
     * Icon given in attributes; if null, iconMode picks the icon view's content.
     */
    private var icon: Drawable? = null
    /**
     * Defaults to 0 when unset; bindPreference reacts only to 1 and 2.
     */
    private var iconMode: Int = 0
    /**
     * Stays null when the attribute is absent, in which case the default color resource is used;
     * summaryColor and labelColor follow the same rule.
     */
    private var titleColor: ColorStateList? = null
    private var summaryColor: ColorStateList? = null
    private var labelColor: ColorStateList? = null
    /**
     * Null until loadAttributes runs; then Resources.ID_NULL stands for no background attribute.
     */
    private var backgroundResId: Int? = null
    private var paddingStart = 0
    private var paddingEnd = 0
    private var forceDarkTitle = true
    private var forceDarkSummary = true

    override fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        super.loadAttributes(context, attrs, defStyleAttr, defStyleRes)
        // Attribute lookup order is the XML attributes, then the default style attribute, then the
        // default style resource.
        context.obtainStyledAttributes(attrs, Styleable.PreferenceItem, defStyleAttr, defStyleRes).apply {
            text = getString(Styleable.PreferenceItem_labelText)
            icon = DrawableUtils.getDrawable(context, this, Styleable.PreferenceItem_icon)
            iconMode = getInt(Styleable.PreferenceItem_iconMode, 0)
            titleColor = getColorStateList(Styleable.PreferenceItem_titleColor)
            forceDarkTitle = getBoolean(Styleable.PreferenceItem_titleForceDark, true)
            forceDarkSummary = getBoolean(Styleable.PreferenceItem_summaryForceDark, true)
            summaryColor = getColorStateList(Styleable.PreferenceItem_summaryColor)
            labelColor = getColorStateList(Styleable.PreferenceItem_labelColor)
            backgroundResId = getResourceId(
                Styleable.PreferenceItem_background,
                Resources.ID_NULL
            )
            // If the attribute is missing, the pixel size of preference_default_padding is used
            // for each side.
            paddingStart =
                getDimensionPixelSize(Styleable.PreferenceItem_paddingStart, context.resources.getDimensionPixelSize(Dimens.preference_default_padding))
            paddingEnd =
                getDimensionPixelSize(Styleable.PreferenceItem_paddingEnd, context.resources.getDimensionPixelSize(Dimens.preference_default_padding))
            // Hands the typed array back for reuse, so nothing may read it afterwards.
            recycle()
        }
    }

    override fun bindPreference(preference: Preference, view: PreferenceViewHolder) {
        // Called first so that everything set below wins over earlier values on the same views.
        super.bindPreference(preference, view)

        // background
        backgroundResId?.let {
            // Resources.ID_NULL leaves the item view's background unchanged.
            if (it != Resources.ID_NULL) {
                view.itemView.setBackgroundResource(it)
            }
        }
        // Each lookup can yield null; the checks below skip absent views.
        val label = view.findViewById(Ids.preference_label)
        val iconView = view.findViewById(Ids.preference_icon)
        val titleView = view.findViewById(android.R.id.title)
        val summaryView = view.findViewById(android.R.id.summary)
        view.findViewById(Ids.preference_content)?.apply {
            // Start and end follow layout direction, so start is the right edge in RTL; top and
            // bottom keep their current values.
            setPaddingRelative(this@PreferenceItemViewB.paddingStart, paddingTop, this@PreferenceItemViewB.paddingEnd, paddingBottom)
        }

        val context = preference.context

        if (titleView is TextView) {
            titleColor?.let {
                titleView.setTextColor(it)
            } ?: titleView.setTextColor(resolveColorStateList(context, Colors.default_title_color))
            // The force-dark flag exists on views from API 29 only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                titleView.isForceDarkAllowed = forceDarkTitle
            }
        }

        if (summaryView is TextView) {
            summaryColor?.let {
                summaryView.setTextColor(it)
            } ?: summaryView.setTextColor(resolveColorStateList(context, Colors.default_summary_color))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                summaryView.isForceDarkAllowed = forceDarkSummary
            }
        }

        if (label is TextView) {
            // Counts both null and an empty string as empty.
            if (TextUtils.isEmpty(text)) {
                label.visibility = View.GONE
            } else {
                label.visibility = View.VISIBLE
                label.text = text
                labelColor?.let {
                    label.setTextColor(it)
                } ?: label.setTextColor(resolveColorStateList(context, Colors.default_label_color))
            }
        }

        if (iconView is ImageView) {
            if (icon != null) {
                iconView.setImageDrawable(icon)
            } else {
                // dp are scaled by screen density; at density 2.0 the start margin is 32 px and
                // the end margin 0.
                iconView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginEnd = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0F,
                        context.resources.displayMetrics
                    ).toInt()
                    marginStart = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16F,
                        context.resources.displayMetrics
                    ).toInt()
                }

                // Other modes, including 0, leave the drawable unchanged here.
                when (iconMode) {
                    1 -> {
                        iconView.setImageDrawable(
                            DrawableUtils.getDrawable(
                                context,
                                Drawables.preference_default_icon
                            )
                        )
                    }
                    2 -> {
                        iconView.setImageDrawable(
                            DrawableUtils.getDrawable(
                                context,
                                Drawables.preference_alternate_icon
                            )
                        )
                        // Overrides the params set above; at density 1.75 the end margin becomes
                        // -4 × 1.75 = -7 px and the start margin 28 px.
                        iconView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginEnd = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, -4F, context.resources.displayMetrics
                            ).toInt()
                            marginStart = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 16F, context.resources.displayMetrics
                            ).toInt()
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads a color state list resource, using the context's own lookup on M and above.
     */
    private fun resolveColorStateList(context: Context, colorResId: Int) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.getColorStateList(colorResId) else
            context.resources.getColorStateList(colorResId)
}
