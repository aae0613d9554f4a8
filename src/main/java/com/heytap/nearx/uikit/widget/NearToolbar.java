package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

/**
 * The kit's toolbar: a Toolbar whose title text size can be set.
 */
public class NearToolbar extends Toolbar {

    /** The title size in sp, 0 while the style's size applies. */
    private float titleTextSize;

    public NearToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        applyTitleTextSize();
    }

    /**
     * Sets the title's text size in sp.
     */
    public void setTitleTextSize(float size) {
        titleTextSize = size;
        applyTitleTextSize();
    }

    private void applyTitleTextSize() {
        if (titleTextSize <= 0 || getTitle() == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && getTitle().equals(((TextView) child).getText())) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                return;
            }
        }
    }
}
