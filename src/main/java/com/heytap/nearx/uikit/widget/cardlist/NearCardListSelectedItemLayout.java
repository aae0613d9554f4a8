package com.heytap.nearx.uikit.widget.cardlist;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.widget.preference.NearListSelectedItemLayout;

/**
 * A card list row that can stay marked as selected.
 */
public class NearCardListSelectedItemLayout extends NearListSelectedItemLayout {

    public NearCardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSelected(boolean selected) {
        setSelected(selected);
    }
}
