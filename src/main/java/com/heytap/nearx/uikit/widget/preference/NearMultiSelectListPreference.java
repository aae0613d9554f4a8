/*
 * Adds card styling and extra texts to a multi-select list preference. The constructor reads an
 * icon, header, subtitle, footer and primary text, plus a highlight flag, from the shared
 * NearPreference attributes. Each bind fills the matching views, hides any whose value is empty,
 * and sets the card background for the row's position in its group. The highlight flag is what
 * getLoadingEnabled reports.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.cardlist.CardListHelper;

public class NearMultiSelectListPreference extends MultiSelectListPreference implements
        LoadingToggle {

    Context context;

    Drawable icon;
    CharSequence headerText;
    CharSequence subtitleText;
    CharSequence footerText;

    private boolean highlightable;
    private CharSequence primaryText;
    private CharSequence[] extraEntries;

    public NearMultiSelectListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs, ResourceIds.Attr.nearMultiSelectListPreferenceStyle);
        this.context = context;
        // The default style arguments are 0, so these values are not resolved through the
        // nearMultiSelectListPreferenceStyle style given to the parent.
        final TypedArray a =
                context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NearPreference, 0, 0);
        // Highlighting is on unless the attribute turns it off.
        highlightable = a.getBoolean(ResourceIds.Styleable.NearPreference_highlightable, true);
        primaryText = a.getText(ResourceIds.Styleable.NearPreference_summaryText);
        // Icon, header, subtitle and footer keep null when their attribute is absent, which hides
        // the matching view on bind.
        icon = DrawableUtils.getDrawable(context, a, ResourceIds.Styleable.NearPreference_icon);
        headerText = a.getText(ResourceIds.Styleable.NearPreference_title);
        subtitleText = a.getText(ResourceIds.Styleable.NearPreference_subtitle);
        footerText = a.getText(ResourceIds.Styleable.NearPreference_footer);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Each lookup tolerates a layout that lacks the view; that view is then skipped.
        final ImageView iconView = (ImageView) holder.findViewById(ResourceIds.Ids.item_icon);
        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        final TextView headerTextView = (TextView) holder.findViewById(ResourceIds.Ids.header_text);
        if (headerTextView != null) {
            // TextUtils.isEmpty treats null and an empty string alike, so empty text hides the
            // view rather than showing a blank line.
            if (!TextUtils.isEmpty(headerText)) {
                headerTextView.setText(headerText);
                headerTextView.setVisibility(View.VISIBLE);
            } else {
                headerTextView.setVisibility(View.GONE);
            }
        }

        final TextView subtitleTextView = (TextView) holder.findViewById(ResourceIds.Ids.subtitle_text);
        if (subtitleTextView != null) {
            if (!TextUtils.isEmpty(subtitleText)) {
                subtitleTextView.setText(subtitleText);
                subtitleTextView.setVisibility(View.VISIBLE);
            } else {
                subtitleTextView.setVisibility(View.GONE);
            }
        }

        final TextView footerTextView = (TextView) holder.findViewById(ResourceIds.Ids.footer_text);
        if (footerTextView != null) {
            if (!TextUtils.isEmpty(footerText)) {
                footerTextView.setText(footerText);
                footerTextView.setVisibility(View.VISIBLE);
            } else {
                footerTextView.setVisibility(View.GONE);
            }
        }

        final TextView primaryTextView = (TextView) holder.findViewById(ResourceIds.Ids.primary_text);
        if (primaryTextView != null) {
            // Read through the getter, so an override of getPrimaryText decides the text shown.
            CharSequence primaryText = getPrimaryText();
            if (!TextUtils.isEmpty(primaryText)) {
                primaryTextView.setText(primaryText);
                primaryTextView.setVisibility(View.VISIBLE);
            } else {
                primaryTextView.setVisibility(View.GONE);
            }
        }

        // The card background depends on the row's position within its group, as computed by
        // CardListHelper.
        final int boundPosition = CardListHelper.getPositionInGroup(this);
        final View view = holder.itemView;
        CardListHelper.setItemCardBackground(view, boundPosition);
    }

    /**
     * Holds only the summaryText attribute read in the constructor.
     */
    public CharSequence getPrimaryText() {
        return primaryText;
    }

    public CharSequence[] getExtraEntries() {
        return extraEntries;
    }

    /**
     * Reports the highlightable attribute, which defaults to true.
     */
    @Override
    public boolean getLoadingEnabled() {
        return highlightable;
    }

}
