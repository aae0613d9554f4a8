/*
 * Fills a rounded rectangle covering its bounds in one colour, as a MaterialShapeDrawable
 * subclass. Each draw builds the path from the current bounds and radius, so a change of bounds
 * needs no extra call.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ShapePathFactory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Fills a rounded path covering its bounds.
 */
public class RoundedPathDrawable extends MaterialShapeDrawable {

    private float radius;
    private int color;
    private Paint paint;
    private Path path;

    public RoundedPathDrawable(float radius, int color) {
        this.radius = radius;
        this.color = color;

        // Anti-aliasing smooths the curved corner edges.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();

        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        // The field is replaced by the factory's path for the current bounds; radius and colour
        // stay fixed from construction.
        path = ShapePathFactory.getInstance().getRoundRectPath(getBounds(), radius);
        canvas.drawPath(path, paint);
    }
}
