package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box whose checked state is also read and set as a state number, with a listener told
 * of each change of state.
 */
public class InnerCheckBox extends CheckBox {

    public static final int STATE_UNCHECKED = 0;
    public static final int STATE_CHECKED = 2;

    /**
     * Told the new state after each change, from a tap or from code.
     */
    public interface OnStateChangeListener {
        void onStateChanged(InnerCheckBox checkBox, int state);
    }

    private OnStateChangeListener onStateChangeListener;

    public InnerCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        setChecked(state == STATE_CHECKED);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(this, checked ? STATE_CHECKED : STATE_UNCHECKED);
        }
    }
}
