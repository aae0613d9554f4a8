/*
 * Text view held to one line that cuts overflowing text with an ellipsis at the end. The settings
 * are applied after the superclass reads XML, so they replace any lines or ellipsize given there.
 */
package com.nearme.play.commonui.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineTextView extends AppCompatTextView {

    public SingleLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }


}
