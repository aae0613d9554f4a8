/*
 * Draws a loading indicator of four colored, rounded bars that each stretch vertically and back in
 * a repeating wave. createAnimators makes one endless animator per bar and registers a listener
 * that writes the bar's current scale into scales and asks for a redraw; drawBars reads those
 * scales to size each bar from the drawable's bounds.
 */
package com.nearme.instant.views;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Draw 4 rect which scale up and down
 *
 */
public class BarIndicatorDrawable extends BaseIndicatorDrawable {

    /**
     * Current height factor per bar, from 1 to 2, written by the update listeners and read by
     * drawBars.
     */
    float[] scales = {1, 1, 1, 1};

    int[] colors = new int[]{0xFF4286F7, 0xFFEF4236, 0xFFFFAE00, 0xFF26B844};

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ValueAnimator scaleAnim;
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        long[] delays = new long[]{0, 250, 500, 750};

        for (final int i : new int[]{0, 1, 2, 3}) {
            // Each bar goes 1→2→1 over 1000 ms, repeats without end (-1), and starts 250 ms after
            // the previous bar, giving the wave.
            scaleAnim = ValueAnimator.ofFloat(1f, 2f, 1f);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            // The listener is stored in the base class and attached only when start() runs the
            // animators.
            putUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[i] = (float) animation.getAnimatedValue();
                    redraw();
                }
            });
            animators.add(scaleAnim);
        }

        return animators;
    }

    @Override
    public void drawBars(Canvas canvas, Paint paint) {

        // With bounds 100×40: unitSize 10, bars 17.5 wide at x offsets 0, 27.5, 55 and 82.5,
        // corner radius 8.75; each bar is centered at y=20 with half-height 10 at scale 1 and 20
        // at scale 2.
        float unitSize = getBoundsWidth() / 10f;
        float gap = unitSize * 2.75f;
        float barWidth = unitSize * 1.75f;
        float barHalfHeight =  getBoundsHeight() / 2.0f;
        float mAppearingLineHeight = getBoundsHeight() / 4.0f;
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // setColor also replaces the paint's alpha with the color's own, so the drawable alpha
            // is applied again after it.
            paint.setAlpha(getAlpha());
            canvas.save();
            canvas.translate(gap * i, barHalfHeight);
            RectF rectF = new RectF(1.0f, -scales[i] * mAppearingLineHeight, barWidth + 1.0f, scales[i] * mAppearingLineHeight);
            canvas.drawRoundRect(rectF, 0.875f * unitSize, 0.875f * unitSize, paint);
            canvas.restore();
        }
    }
}
