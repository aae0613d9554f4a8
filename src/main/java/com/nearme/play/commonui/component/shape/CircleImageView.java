/*
 * Supplies a circular mask and a fixed 1:1 ratio to the shape-masking base view, which uses the
 * circle both for the outline ring and for clipping the bitmap.
 */
package com.nearme.play.commonui.component.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircleImageView extends ShapeImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, int width, int height, float strokeWidth) {
        int radius = width/2;
        int centerY = height/2;
        // The radius shrinks by the inset the base passes in (half the stroke for the ring, the
        // full stroke for the mask), so a 100 px view with stroke 4 draws the ring at radius 48
        // and the mask at radius 46.
        float drawRadius = radius - strokeWidth;
        canvas.drawCircle(radius, centerY, drawRadius, paint);
    }

    @Override
    protected float getXDivideYRatio() {
        return 1f;
    }
}
