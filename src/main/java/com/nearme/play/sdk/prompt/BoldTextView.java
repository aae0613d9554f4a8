/*
 * A text view that draws all its text with the paint's fake-bold flag, set once in the constructor
 * used when the view is inflated from a layout.
 */
package com.nearme.play.sdk.prompt;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 加粗的TextView
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyFakeBold();
    }

    private void applyFakeBold() {
        getPaint().setFakeBoldText(true);
    }
}
