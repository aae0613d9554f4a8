/*
 * A SwitchPreference with card styling that routes switch changes through its own listener, shows
 * a summary read from a style attribute, and can append a small icon after the title. The
 * constructor caches the title, density-based radius limits and icon dimensions. onBindViewHolder
 * uses them to clamp the icon's corner radius, build the title span and fill the summary.
 * SwitchCheckListener ignores changes that match the current value, asks the preference change
 * listener, then commits or reverts and reports the final state to OnSwitchChangeListener. A tap
 * enables sound and tactile feedback on the switch before the base class toggles the value.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.heytap.nearx.uikit.widget.NearRoundImageView;
import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.TitleIconDrawable;
import com.heytap.nearx.uikit.widget.cardlist.CardListHelper;

public class NearSwitchPreference extends SwitchPreference implements LoadingToggle {

    /**
     * One instance is attached to the switch on each bind.
     */
    private final SwitchCheckListener checkListener = new SwitchCheckListener();
    /**
     * Bar width
     */
    private int barWidth = 0;
    /**
     * Rod height
     */
    private int barHeight = 0;
    /**
     * The color of the switch when it's on.
     */
    private int barCheckedColor = -1;
    /**
     * Read from summaryLinksEnabled; when true, binding makes summary links clickable.
     */
    private boolean forceDarkEnabled;
    /**
     * Shown in the summary view in place of the standard summary; null or empty text hides that
     * view.
     */
    private CharSequence summaryText;
    private boolean loadingEnabled;
    private NearSwitch switchWidget;
    /**
     * Internal Change Monitor
     */
    private OnSwitchChangeListener checkedChangeListener;

    /**
     * When true and a title exists, binding appends an icon span after the title text.
     */
    private boolean showTitleIcon;
    /**
     * Corner radius last applied to the icon; it starts at 0 and is kept between binds.
     */
    private int roundRadius;
    private int maxIconRadius;
    private int minIconRadius;
    private float density;
    private int iconSize;
    private int iconMargin;
    /**
     * Copy of the title that binding writes itself; setTitle keeps it in sync.
     */
    private CharSequence titleText;

    public NearSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.NearSwitchPreferenceStyle);
    }

    public NearSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NearSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NearPreference, defStyleAttr, defStyleRes);
        forceDarkEnabled = typedArray.getBoolean(ResourceIds.Styleable.NearPreference_summaryLinksEnabled, false);
        summaryText = typedArray.getText(ResourceIds.Styleable.NearPreference_summaryText);
        loadingEnabled = typedArray.getBoolean(ResourceIds.Styleable.NearPreference_loadingEnabled, true);
        showTitleIcon = typedArray.getBoolean(ResourceIds.Styleable.NearPreference_showTitleIcon, false);
        // Width and height fall back to the switch bar dimensions when the attributes are absent.
        barWidth = typedArray.getInt(ResourceIds.Styleable.NearPreference_barWidth, context.getResources().getDimensionPixelSize(ResourceIds.Dimens.nx_switch_bar_width));
        barHeight = typedArray.getInt(ResourceIds.Styleable.NearPreference_barHeight, context.getResources().getDimensionPixelSize(ResourceIds.Dimens.nx_switch_bar_height));
        typedArray.recycle();

        // Cached after super so that the title from XML is captured.
        titleText = getTitle();
        density = context.getResources().getDisplayMetrics().density;
        // Radius limits scale with density. At density 3.0 the minimum is 14 px and the maximum 36
        // px; at 2.0 they are 9 and 24 after truncation.
        minIconRadius = (int) (14 * density / 3);
        maxIconRadius = (int) (36 * density / 3);
        iconSize = context.getResources().getDimensionPixelOffset(ResourceIds.Dimens.nx_widget_icon_size);
        iconMargin = context.getResources().getDimensionPixelOffset(ResourceIds.Dimens.nx_widget_icon_margin);
    }

    @Override
    public boolean getLoadingEnabled() {
        return loadingEnabled;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Close sound & feedback
        View itemView = holder.findViewById(ResourceIds.Id.card);
        if (itemView != null) {
            itemView.setSoundEffectsEnabled(false);
            itemView.setHapticFeedbackEnabled(false);
        }
        // The switch is found by the platform switch_widget id, and its listener and colour are
        // applied before the base binding.
        View switchView = holder.findViewById(android.R.id.switch_widget);
        if (switchView instanceof NearSwitch) {
            NearSwitch nearSwitch = (NearSwitch) switchView;
            nearSwitch.setOnCheckedChangeListener(checkListener);
            nearSwitch.setVerticalScrollBarEnabled(false);
            switchWidget = nearSwitch;
            // A value of -1 means no custom checked colour; any other value is passed to the
            // switch.
            if (this.barCheckedColor != -1) {
                nearSwitch.setBarCheckedColor(barCheckedColor);
            }
        }
        super.onBindViewHolder(holder);

        if (forceDarkEnabled) {
            PreferenceViewBinder.enableSummaryLinks(getContext(), holder);
        }

        View iconView = holder.itemView.findViewById(android.R.id.icon);
        if (iconView != null && iconView instanceof NearRoundImageView) {
            // The radius is recomputed only when the icon view has a height and a drawable.
            // Otherwise the last value, initially 0, is applied again.
            if (iconView.getHeight() != 0) {
                Drawable icon = ((NearRoundImageView) iconView).getDrawable();
                if (icon != null) {
                    // The radius is one sixth of the drawable height, clamped to the limits. At
                    // density 3.0, a 120 px icon gives 20; a 60 px icon gives 10, raised to 14; a
                    // 300 px icon gives 50, lowered to 36.
                    roundRadius = icon.getIntrinsicHeight() / 6;
                    if (roundRadius < this.minIconRadius) {
                        roundRadius = this.minIconRadius;
                    } else if (roundRadius > maxIconRadius) {
                        roundRadius = maxIconRadius;
                    }
                }
            }
            ((NearRoundImageView) iconView).setBorderRectRadius(roundRadius);
        }

        View divider = holder.findViewById(ResourceIds.Id.divider);
        if (divider != null) {
            if (iconView != null) {
                divider.setVisibility(iconView.getVisibility());
            } else {
                divider.setVisibility(View.GONE);
            }
        }

        // Uses the attribute-backed summaryText rather than the preference's standard summary.
        TextView summaryView = (TextView) holder.itemView.findViewById(ResourceIds.Id.summary);
        if (summaryView != null) {
            CharSequence summary = getSummaryText();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        // A trailing space is appended and the ImageSpan replaces it; for a title "Sound" (length
        // 5), the span covers index 5 to 6.
        if (showTitleIcon && titleText != null) {
            String titleWithSpace = titleText + " ";
            SpannableString spanStr = new SpannableString(titleWithSpace);
            Drawable textIcon = new TitleIconDrawable(1, 0,
                    getContext(),
                    new RectF(iconMargin, 0, iconMargin + iconSize, iconSize));
            // The bounds are the margin plus the icon wide, and half the icon plus half the title
            // line height tall, so the height tracks the title's line height.
            textIcon.setBounds(0, 0, iconMargin + iconSize, iconSize / 2 + title.getLineHeight() / 2);
            ImageSpan iconSpan = new ImageSpan(textIcon);
            spanStr.setSpan(iconSpan, titleText.length(), titleText.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setText(spanStr);
        } else {
            // Without the icon, the cached title is written back, replacing any span from an
            // earlier bind.
            title.setText(titleText);
        }
        CardListHelper.setItemCardBackground(holder.itemView, CardListHelper.getPositionInGroup(this));
    }

    /**
     * Switch text Description
     */
    public CharSequence getSummaryText() {
        return summaryText;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Re-reads the title so the next bind shows the new text instead of the one cached at
        // construction.
        titleText = getTitle();
    }

    @Override
    protected void onClick() {
        // Sound and tactile feedback are enabled on the bound switch before super toggles the
        // value; they are not turned off again here.
        playSwitchSound(true);
        performTactileFeedback(true);
        super.onClick();
    }

    /**
     * Has no effect until a bind has found a NearSwitch.
     */
    public void playSwitchSound(boolean shouldPlaySound) {
        if (switchWidget != null) {
            switchWidget.setShouldPlaySound(shouldPlaySound);
        }
    }

    /**
     * Like playSwitchSound, this does nothing before a NearSwitch is bound.
     */
    public void performTactileFeedback(boolean enableFeedBack) {
        if (switchWidget != null) {
            switchWidget.setTactileFeedbackEnabled(enableFeedBack);
        }
    }

    /**
     * Receives the switch and its final checked state after SwitchCheckListener accepts or reverts
     * a change.
     */
    public interface OnSwitchChangeListener {
        void onSwitchChanged(CompoundButton switchView, Boolean isChecked);
    }

    private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Prevent old and new state check states from being consistent
            if (isChecked() == isChecked) {
                return;
            }

            if (!notifyChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
                // The listener is told the reverted value, not the rejected one.
                if (checkedChangeListener != null) {
                    checkedChangeListener.onSwitchChanged(buttonView, !isChecked);
                }
                return;
            }
            setChecked(isChecked);
            if (checkedChangeListener != null) {
                checkedChangeListener.onSwitchChanged(buttonView, isChecked);
            }
        }
    }

    /**
     * Returns whether the change listener accepts the new value.
     */
    private boolean notifyChangeListener(Object newValue) {
        // With no change listener, the value is accepted.
        if (getOnPreferenceChangeListener() == null) {
            return true;
        }
        return getOnPreferenceChangeListener().onPreferenceChange(this, newValue);
    }

}
