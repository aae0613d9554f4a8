package com.ixtavio.cmn.ui.view.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where a touch went down ([0], [1]) and came up ([2], [3]) in the view, for the click
 * that follows; the touch itself is left to the view.
 */
public class TouchListener implements View.OnTouchListener {
    private final int[] points;

    public TouchListener(int[] points) {
        this.points = points;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points[0] = (int) event.getX();
                points[1] = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                points[2] = (int) event.getX();
                points[3] = (int) event.getY();
                break;
            default:
                break;
        }
        return false;
    }
}
