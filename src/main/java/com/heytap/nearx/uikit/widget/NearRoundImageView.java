/*
 * Clips the whole view through an outline provider that reads the current type and radius each
 * time the outline is rebuilt, so the shape setters call invalidateOutline for a change to take
 * effect. The border is a separate stroke drawn in onDraw over the image in the same shape. Any
 * type other than 0 is treated as a round rectangle.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image clipped to a circle (type 0) or to a rectangle with rounded corners (type 1), with an
 * optional thin border.
 */
public class NearRoundImageView extends ImageView {

    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND_RECT = 1;

    /**
     * The round rectangle is the default; with the radius still 0 it is a plain rectangle.
     */
    private int type = TYPE_ROUND_RECT;
    private int borderRectRadius;
    private boolean hasBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NearRoundImageView(Context context) {
        this(context, null);
    }

    public NearRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is one dp wide.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.argb(0x1a, 0, 0, 0));
        // Clipping is on from the start, so the image is cut to the outline even before any setter
        // runs.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (type == TYPE_CIRCLE) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), borderRectRadius);
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        invalidateOutline();
        invalidate();
    }

    /**
     * The corner radius in pixels for the round rectangle type.
     */
    public void setBorderRectRadius(int radius) {
        borderRectRadius = radius;
        invalidateOutline();
        invalidate();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        // Only a redraw is needed, because the border does not change the outline.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasBorder) {
            return;
        }
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the clip; at density 2 the 2 px stroke is drawn 1 px in from each edge.
        float inset = borderPaint.getStrokeWidth() / 2;
        if (type == TYPE_CIRCLE) {
            canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        } else {
            canvas.drawRoundRect(inset, inset, getWidth() - inset, getHeight() - inset,
                    borderRectRadius, borderRectRadius, borderPaint);
        }
    }
}
