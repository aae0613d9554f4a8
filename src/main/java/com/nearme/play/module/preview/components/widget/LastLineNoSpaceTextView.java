/*
 * Cuts the space below the last line's font descent from the measured height, so the bottom edge
 * sits at the text instead of at the last line's full bounds.
 */
package com.nearme.play.module.preview.components.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LastLineNoSpaceTextView extends AppCompatTextView {

    private Rect lastLineBounds = new Rect(0, 0, 0, 0);

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so the layout and line bounds reflect this measure pass.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - getLastLineSpace());
    }

    public int getLastLineSpace() {
        int lineCount = getLineCount();
        int top = lineCount - 1;
        if (top < 0) {
            return 0;
        }
        int baseTop = getLineBounds(top, lastLineBounds);
        // Trimming is skipped unless the measured height equals the text layout's height, e.g.
        // when padding or a fixed height makes them differ.
        if (getMeasuredHeight() != getLayout().getHeight()) {
            return 0;
        }
        int textHeight = getLayout().getPaint().getFontMetricsInt().descent + baseTop;
        // Example: last line bottom 120, baseline 110 and descent 6 give 120 - 116 = 4 px trimmed.
        return lastLineBounds.bottom - textHeight;
    }
}
