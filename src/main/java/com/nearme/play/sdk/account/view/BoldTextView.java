/*
 * Draws the text with the paint's fake-bold flag, set once in the constructor, so any typeface
 * renders with thicker strokes without needing a bold font file.
 */
package com.nearme.play.sdk.account.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context, AttributeSet attr) {
        super(context, attr);
        applyFakeBold();
    }

    private void applyFakeBold() {
        final TextPaint paint = getPaint();
        paint.setFakeBoldText(true);
    }

}
