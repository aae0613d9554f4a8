/*
 * A NearButton whose one fill colour callers set at run time.
 */
package com.heytap.vip.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.widget.NearButton;

/**
 * A rounded button filled with one colour.
 */
public class RoundButton extends NearButton {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passed straight to setBackgroundColor, so it is a packed ARGB colour int, not a resource id.
     */
    public void setDrawableColor(int color) {
        setBackgroundColor(color);
    }
}
