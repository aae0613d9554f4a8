/*
 * A text view that grows slightly while pressed and shrinks back on release or cancel, using view
 * animations centred on itself. A down event runs a quick scale-up and an up or cancel event runs
 * a slower scale-down. The scaled flag pairs them, so each direction runs at most once per press.
 * Every event still goes on to the superclass, so clicks and other touch handling work as usual.
 */
package com.nearme.play.sdk.account.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class TouchScaleTextView extends AppCompatTextView {

    private boolean scaled = false;

    //3dp
    private int extraWidth;

    public TouchScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtraWidth();
    }

    /**
     * Converts 3 dp to pixels by screen density and truncates the result; at density 2.75 that is
     * 8.25, stored as 8 px.
     */
    private void initExtraWidth() {
        final Resources resources = getResources();
        final float density = resources.getDisplayMetrics().density;
        extraWidth = (int) (density * 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scaleUp();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            scaleDown();
            break;
        }
        return super.onTouchEvent(event);
    }

    private void scaleUp() {
        final int width = getWidth();
        if (width == 0 || scaled) {
            return;
        }
        scaled = true;
        // The factor widens the view by extraWidth pixels in total: a 200 px view with 8 px extra
        // gives 208 / 200 = 1.04. The same factor is applied to height, so the view keeps its
        // aspect ratio.
        final float scale = (width + extraWidth) * 1.0f / width;
        Animation anim = new ScaleAnimation(
                1, scale,
                1, scale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(66);
        // Fill-after keeps the enlarged size after the animation ends, until scaleDown replaces it
        // with the reverse animation.
        anim.setFillAfter(true);
        clearAnimation();
        startAnimation(anim);
    }

    private void scaleDown() {
        final int width = getWidth();
        if (width == 0 || !scaled) {
            return;
        }
        scaled = false;
        final float scale = (width + extraWidth) * 1.0f / width;
        Animation anim = new ScaleAnimation(
                scale, 1,
                scale, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.setFillAfter(true);
        clearAnimation();
        startAnimation(anim);
    }
}
