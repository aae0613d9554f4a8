/*
 * Reports the start and end of touches on this layout to a StateListener from
 * onInterceptTouchEvent, while leaving interception itself to FrameLayout. DOWN reports false, UP
 * or CANCEL reports true, and other actions report nothing.
 */
package com.ixtavio.cmn.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener when a touch starts on it (interceptTouch false: the
 * children take the touch) and when it ends (true).
 */
public class BaseLayout extends FrameLayout {
    /**
     * Null means no one is told; it can be set at any time and is read on each reported action.
     */
    private StateListener stateListener;

    public interface StateListener {
        void onStateChanged(boolean interceptTouch);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                notifyState(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyState(true);
                break;
            default:
                break;
        }
        // Returns FrameLayout's own answer, so reporting never changes which view gets the touch.
        return super.onInterceptTouchEvent(event);
    }

    private void notifyState(boolean interceptTouch) {
        if (stateListener != null) {
            stateListener.onStateChanged(interceptTouch);
        }
    }
}
