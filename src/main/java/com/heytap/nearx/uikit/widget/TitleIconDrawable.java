/*
 * Draws only within the rectangle passed in, not within its own bounds, so setBounds neither moves
 * nor sizes the mark; the caller chooses the rectangle. Alpha applies to both the shape and the
 * text, while the colour filter affects only the shape.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A red hint drawn after a title inside the given rectangle: a dot (mode 1) or a badge with the
 * number (mode 2; above 99 it shows "99+"), as {@link NearHintRedDot} draws them.
 */
public class TitleIconDrawable extends Drawable {

    private final int pointMode;
    private final int pointNumber;
    private final RectF rect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleIconDrawable(int pointMode, int pointNumber, Context context, RectF rect) {
        this.pointMode = pointMode;
        this.pointNumber = pointNumber;
        // The rectangle is kept by reference, so a later change to it moves the next draw.
        this.rect = rect;
        paint.setColor(Color.rgb(0xf2, 0x3a, 0x3a));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        // Modes other than 1 and 2 draw nothing.
        if (pointMode == 1) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, paint);
        } else if (pointMode == 2) {
            float radius = rect.height() / 2;
            canvas.drawRoundRect(rect, radius, radius, paint);
            String label = pointNumber > 99 ? "99+" : String.valueOf(pointNumber);
            // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the text is centred in the rectangle.
            canvas.drawText(label, rect.centerX(), rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the anti-aliased shapes leave the rest of the rectangle
        // clear.
        return PixelFormat.TRANSLUCENT;
    }
}
