/*
 * Extends a mark preference so that its bound row splits into two tap targets. The top area
 * reports taps to a callback the app sets through setClickCallback. The bottom area runs the
 * preference's inherited click handling.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceViewHolder;

public class NearMarkWithDividerPreference extends NearMarkPreference {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    private ClickCallback listener;

    public NearMarkWithDividerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.nearMarkWithDividerPreferenceStyle);
    }

    public NearMarkWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NearMarkWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Both areas are looked up again on every bind, because the holder's item view may be
        // recycled. A layout without either area simply skips that part.
        topLayout = holder.itemView.findViewById(ResourceIds.Ids.top_layout);
        if (topLayout != null) {
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no callback set, taps on the top area do nothing. The field is read at
                    // tap time, so setting a callback later needs no rebind.
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
            // Clickability follows isSelectable() at bind time, so a non-selectable preference
            // ignores taps on both areas.
            topLayout.setClickable(isSelectable());
        }

        bottomLayout = holder.itemView.findViewById(ResourceIds.Ids.bottom_layout);
        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The qualified super form is needed inside the anonymous listener to reach
                    // the preference's own no-argument onClick rather than the listener's method.
                    NearMarkWithDividerPreference.super.onClick();
                }
            });
            bottomLayout.setClickable(isSelectable());
        }
    }

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setClickCallback(ClickCallback callback) {
        listener = callback;
    }

    /**
     * 点击frame监听的回调
     */
    public interface ClickCallback {
        void onAction();
    }

}
