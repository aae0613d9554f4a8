package com.heytap.nearx.uikit.widget.poplist;

import app.instant.AccessibilityHelper;

import android.view.MotionEvent;
import android.view.View;

/**
 * <p>Records where a view was last touched, so that a click on it can report that position,
 * for example to place a popup there instead of at the center of the view. Falls back to the
 * view's center when no touch was recorded or the accessibility check is active.</p>
 *
 */
public class ViewTouchTracker {

    public interface OnPositionClickListener{
        void onPositionClick(View v, int x, int y);
    }

    private View view;
    /**
     * Boxed Float lets null mean that no touch has been recorded yet.
     */
    private Float[] lastTouchPosition = new Float[2];
    private OnPositionClickListener callback;

    public ViewTouchTracker(View v, OnPositionClickListener callback) {
        view = v;
        this.callback = callback;
    }

    public void attach() {
        // Replaces any touch and click listeners already on the view. detach clears them
        // regardless of who set them.
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(clickListener);
    }

    public void detach() {
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN is stored, so the click reports where the press began, in the
                // view's own coordinates.
                lastTouchPosition[0] = event.getX();
                lastTouchPosition[1] = event.getY();
            }
            // Returning false lets the view handle the touch itself, so the click still fires.
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While TalkBack is active, the stored touch is ignored and the view's center is
            // reported.
            if (!AccessibilityHelper.isTalkBackActive(view.getContext()) &&
                    lastTouchPosition.length > 0 && lastTouchPosition[0] != null ) {
                // intValue truncates toward zero.
                int x = lastTouchPosition[0].intValue();
                int y = lastTouchPosition[1].intValue();
                callback.onPositionClick(view, x,y);
            } else {
                callback.onPositionClick(view, view.getWidth() / 2, view.getHeight() / 2);
            }
        }
    };
}
