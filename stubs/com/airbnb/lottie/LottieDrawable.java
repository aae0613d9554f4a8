package com.airbnb.lottie;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Lottie's LottieDrawable: the drawable the animation's contents belong to. They ask
 * it to redraw when a value changes and read its composition; the stand-in itself draws nothing.
 * The one-letter method is the name its callers use.
 */
public class LottieDrawable extends Drawable {
    private d composition;

    public void setComposition(d composition) {
        this.composition = composition;
        invalidateSelf();
    }

    public d getComposition() {
        return composition;
    }

    /**
     * Whether a group of several contents is drawn into an off-screen layer so that the group's
     * opacity applies to it as a whole; off, as by default.
     */
    public boolean d() {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
