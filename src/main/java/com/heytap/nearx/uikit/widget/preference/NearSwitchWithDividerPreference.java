/*
 * Extends NearSwitchPreference with a row split into two clickable areas. On each bind, clicks on
 * the layout_area1 area go only to the registered OnRowClickListener. Clicks on the summary1 area
 * run NearSwitchPreference's onClick, which enables sound and feedback and toggles the switch.
 * Both areas are clickable only while the preference is selectable.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceViewHolder;

public class NearSwitchWithDividerPreference extends NearSwitchPreference {

    private OnRowClickListener rowClickListener;
    private LinearLayout firstRow;
    private LinearLayout secondRow;

    public NearSwitchWithDividerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.NearSwitchWithDividerPreferenceStyle);
    }

    public NearSwitchWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NearSwitchWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Super runs first so the switch, title and summary are bound before the row handlers are
        // attached.
        super.onBindViewHolder(holder);
        firstRow = (LinearLayout) holder.itemView.findViewById(ResourceIds.Id.layout_area1);
        if (firstRow != null) {
            firstRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This does not toggle the value; with no listener set, a click does nothing.
                    if (rowClickListener != null) {
                        rowClickListener.onRowClick();
                    }
                }
            });
            firstRow.setClickable(isSelectable());
        }
        secondRow = (LinearLayout) holder.itemView.findViewById(ResourceIds.Id.summary1);
        if (secondRow != null) {
            secondRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The qualified super reaches NearSwitchPreference's onClick from inside the
                    // anonymous listener.
                    NearSwitchWithDividerPreference.super.onClick();
                }
            });
            secondRow.setClickable(isSelectable());
        }
    }

    /**
     * Can be set before or after binding, because the click handler reads the field at click time.
     */
    public void setOnRowClickListener(OnRowClickListener listener) {
        rowClickListener = listener;
    }

    public interface OnRowClickListener {
        void onRowClick();
    }

}
