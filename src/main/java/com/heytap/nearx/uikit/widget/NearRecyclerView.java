/*
 * Filters touches before they reach the list. When the flag is off, each extra-finger down event
 * is dropped and reported as unhandled; every other event goes to RecyclerView as usual.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The kit's list. With pointer-down action disabled, a second finger on the list is ignored.
 */
public class NearRecyclerView extends RecyclerView {

    private boolean enablePointerDownAction = true;

    public NearRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnablePointerDownAction(boolean enable) {
        enablePointerDownAction = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!enablePointerDownAction && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // Returning without calling super keeps the list's scrolling from seeing the second
            // finger go down.
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
