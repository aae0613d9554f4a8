/*
 * Displays a dialog title that, when its last line comes out ellipsized, switches to up to five
 * lines with a text size taken from the medium text appearance, then measures itself again.
 */
package com.heytap.nearx.uikit.widget.dialogview.widget;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Internal helper class: when setting dialog title, auto-change maxLine and textSize
 */
public class NearDialogTitle extends AppCompatTextView {
    public NearDialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A missing layout or a line count of 0 leaves the first measurement as it is. Only the last
     * line's ellipsis count is checked. No attribute set is passed, so textSize resolves from the
     * theme's textAppearanceMedium or, failing that, from TextAppearance_Medium. A resolved size
     * of 0 keeps the current size. The second measure applies the new line limit and size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = this.getLayout();
        if(layout != null) {
            final int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if(ellipsisCount > 0) {
                    this.setSingleLine(false);
                    this.setMaxLines(5);

                    TypedArray typedArray = this.getContext().obtainStyledAttributes(null,
                            ResourceIds.Styleable.NearDialogTitle,
                            android.R.attr.textAppearanceMedium, android.R.style.TextAppearance_Medium);

                    int textSize = typedArray.getDimensionPixelSize(ResourceIds.Styleable.NearDialogTitle_textSize, 0);
                    if (textSize != 0) {
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
                    }
                    typedArray.recycle();
                    super.onMeasure(widthMeasureSpec,heightMeasureSpec);
                }
            }
        }

    }
}
