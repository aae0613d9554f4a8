/*
 * Shows a BarIndicatorDrawable as the whole content of the view. The view sizes the drawable to
 * its padded area, draws it, accepts its invalidations and stops it on detach, and startLoading
 * begins the animation.
 */
package com.nearme.instant.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading indicator: animated bars ({@link BarIndicatorDrawable}) filling the view.
 */
public class XGameLoadingIndicatorView extends View {

    private final BarIndicatorDrawable indicator = new BarIndicatorDrawable();

    public XGameLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public XGameLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The callback lets the drawable's invalidations redraw this view, which verifyDrawable
        // accepts.
        indicator.setCallback(this);
    }

    public void startLoading() {
        indicator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a 100x40 view and 8 padding on every side, the bounds run from 8,8 to 92,32.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the drawable ends the animation once the view leaves the window.
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
