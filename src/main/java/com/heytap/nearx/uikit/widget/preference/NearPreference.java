/*
 * Base preference for this widget set. It reads a large set of styling attributes once in the
 * constructor and applies them to the row on each bind. Binding sets the card background for the
 * row's group position and the selection and animation flags on special item layouts. It then
 * passes the icon and texts through PreferenceViewBinder, applies title and summary colors and
 * start and end padding, sets the value layout's visibility, shows two hint red dots, and applies
 * an optional background resource. The style fields do not change after construction in the shown
 * code, so each bind reapplies the same values to a possibly recycled view.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.widget.NearHintRedDot;
import com.heytap.nearx.uikit.widget.NearRoundImageView;
import com.heytap.nearx.uikit.widget.cardlist.CardListHelper;
import com.heytap.nearx.uikit.widget.cardlist.NearCardListSelectedItemLayout;

public class NearPreference extends Preference implements LoadingToggle {

    private Context context;
    private boolean enabled = true;
    private View cardView;
    private int layoutMode = 0;
    private boolean selected = false;
    private boolean animationEnabled = true;

    private View redDot;
    private View secondRedDot;

    Drawable icon;
    CharSequence title;
    private CharSequence summaryText;
    private boolean highlightable;

    private boolean extraPadding;
    private int paddingStart = 0;
    private int paddingEnd = 0;

    private Boolean dividerTop = true;
    private Boolean dividerBottom = true;

    private ColorStateList titleColor = null;
    private ColorStateList summaryColor = null;

    private int iconStyle;

    private int redDotMode;
    private int secondRedDotMode;
    private int secondRedDotNumber;

    private int iconShape;

    /**
     * 0 when the attribute is absent; only positive ids are applied on bind.
     */
    private Integer backgroundResId;

    public NearPreference(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.nearPreferenceStyle);
    }

    public NearPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NearPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The parent gets defStyleAttr but not defStyleRes, while the attributes below are
        // resolved with both.
        super(context, attrs, defStyleAttr);
        this.context = context;
        final TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.NearPreference, defStyleAttr, defStyleRes);
        enabled = a.getBoolean(ResourceIds.Styleable.NearPreference_enabled, enabled);
        extraPadding = a.getBoolean(ResourceIds.Styleable.NearPreference_extraPadding, false);
        icon = a.getDrawable(ResourceIds.Styleable.NearPreference_icon);
        title = a.getText(ResourceIds.Styleable.NearPreference_title);
        layoutMode = a.getInt(ResourceIds.Styleable.NearPreference_layoutMode, 0);
        summaryText = a.getText(ResourceIds.Styleable.NearPreference_summaryText);
        // Defaults: an icon shape of 1 for NearRoundImageView, and red-dot modes of 0, which keep
        // both dots hidden.
        iconShape = a.getInt(ResourceIds.Styleable.NearPreference_iconShape, 1);
        redDotMode = a.getInt(ResourceIds.Styleable.NearPreference_redDotMode, 0);
        secondRedDotMode = a.getInt(ResourceIds.Styleable.NearPreference_secondRedDotMode, 0);
        secondRedDotNumber = a.getInt(ResourceIds.Styleable.NearPreference_secondRedDotNumber, 0);
        iconStyle = a.getInt(ResourceIds.Styleable.NearPreference_iconStyle, 0);
        animationEnabled = a.getBoolean(ResourceIds.Styleable.NearPreference_animationEnabled, true);
        highlightable = a.getBoolean(ResourceIds.Styleable.NearPreference_highlightable, true);
        // Without the attribute, the start and end padding come from the preference_padding_start
        // and preference_padding_end dimension resources.
        paddingStart = a.getDimensionPixelSize(ResourceIds.Styleable.NearPreference_paddingStart,
                context.getResources().getDimensionPixelSize(ResourceIds.Dimens.preference_padding_start));
        paddingEnd = a.getDimensionPixelSize(ResourceIds.Styleable.NearPreference_paddingEnd,
                context.getResources().getDimensionPixelSize(ResourceIds.Dimens.preference_padding_end));
        dividerTop = a.getBoolean(ResourceIds.Styleable.NearPreference_dividerTop, true);
        dividerBottom = a.getBoolean(ResourceIds.Styleable.NearPreference_dividerBottom, true);
        titleColor = a.getColorStateList(ResourceIds.Styleable.NearPreference_titleColor);
        summaryColor = a.getColorStateList(ResourceIds.Styleable.NearPreference_summaryColor);
        backgroundResId = a.getResourceId(ResourceIds.Styleable.NearPreference_background, 0);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The card background is set first, so a background resource applied at the end of the
        // bind replaces it.
        final int boundPosition = CardListHelper.getPositionInGroup(this);
        final View view = holder.itemView;
        CardListHelper.setItemCardBackground(view, boundPosition);

        cardView = holder.itemView;
        if (cardView != null) {
            // Only these item layout types receive the animation and selection flags; any other
            // item view skips them.
            if (cardView instanceof NearListSelectedItemLayout) {
                ((NearListSelectedItemLayout) cardView)
                        .setBackgroundAnimationEnabled(animationEnabled);
            }
            if (cardView instanceof NearCardListSelectedItemLayout) {
                ((NearCardListSelectedItemLayout) cardView).setIsSelected(selected);
            }
        }

        // An iconStyle of 0 selects plain binding; any other value is passed on to the colored
        // variant.
        if (iconStyle == 0) {
            PreferenceViewBinder.bindIconAndTexts(holder, icon, title, getSummaryText());
        } else {
            PreferenceViewBinder.bindIconAndTextsWithColor(
                    holder, icon, title, getSummaryText(), iconStyle);
        }

        final View iconView = holder.findViewById(android.R.id.icon);
        // The icon shape applies only when the icon view is a NearRoundImageView.
        if (iconView != null && iconView instanceof NearRoundImageView) {
            ((NearRoundImageView) iconView).setType(iconShape);
        }

        PreferenceViewBinder.setTitleForceDark(getContext(), holder, dividerTop);
        PreferenceViewBinder.setSummaryForceDark(getContext(), holder, dividerBottom);

        PreferenceViewBinder.setTitleTextColor(getContext(), holder, titleColor);
        PreferenceViewBinder.setSummaryTextColor(getContext(), holder, summaryColor);

        View paddingView = holder.findViewById(ResourceIds.Ids.padding_container);
        if (paddingView != null) {
            // Only the horizontal padding is replaced, as start and end, so it mirrors in
            // right-to-left layouts; top and bottom stay as the layout defines them.
            paddingView.setPaddingRelative(
                    paddingStart,
                    paddingView.getPaddingTop(),
                    paddingEnd,
                    paddingView.getPaddingBottom());
        }

        if (extraPadding) {
            PreferenceViewBinder.enableSummaryLinks(getContext(), holder);
        }

        final View layoutValue = holder.findViewById(ResourceIds.Ids.layout_value);
        if (layoutValue != null) {
            // This mirrors the icon view's visibility after the binder above has set it, so it
            // must run after that call. With no icon view, the value layout is hidden.
            if (iconView != null) {
                layoutValue.setVisibility(iconView.getVisibility());
            } else {
                layoutValue.setVisibility(View.GONE);
            }
        }

        redDot = holder.findViewById(ResourceIds.Ids.red_dot);
        secondRedDot = holder.findViewById(ResourceIds.Ids.second_red_dot);

        if (redDot instanceof NearHintRedDot) {
            if (redDotMode != 0) {
                ((NearHintRedDot) redDot).reset();
                redDot.setVisibility(View.VISIBLE);
                ((NearHintRedDot) redDot).setPointMode(redDotMode);
                redDot.invalidate();
            } else {
                redDot.setVisibility(View.GONE);
            }
        }

        if (secondRedDot instanceof NearHintRedDot) {
            if (secondRedDotMode != 0) {
                ((NearHintRedDot) secondRedDot).reset();
                secondRedDot.setVisibility(View.VISIBLE);
                ((NearHintRedDot) secondRedDot).setPointMode(secondRedDotMode);
                ((NearHintRedDot) secondRedDot).setPointNumber(secondRedDotNumber);
                secondRedDot.invalidate();
            } else {
                secondRedDot.setVisibility(View.GONE);
            }
        }

        if (backgroundResId != null && backgroundResId > 0) {
            // Applied last, so it overrides the card background set at the start of the bind.
            holder.itemView.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * The summaryText attribute, kept apart from Preference's own summary and handed to the
     * binder.
     */
    public CharSequence getSummaryText() {
        return summaryText;
    }

    @Override
    public boolean getLoadingEnabled() {
        // Reports the highlightable attribute, which defaults to true.
        return highlightable;
    }

}
