/*
 * Measures itself from the mode and draws to match in onDraw: a fixed 6 dp square for the dot, and
 * for the badge a 16 dp tall pill at least as wide as it is tall. The setters and reset request a
 * layout as well as a redraw, because the mode and the number change the measured size. A mode
 * other than 1 or 2 measures to 0 by 0 and draws nothing.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red hint mark: nothing (mode 0), a small dot (mode 1) or a badge with the number (mode 2;
 * above 99 it shows "99+").
 */
public class NearHintRedDot extends View {

    private int pointMode;
    private int pointNumber;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NearHintRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(0xf2, 0x3a, 0x3a));
        textPaint.setColor(Color.WHITE);
        // The text is 10 sp and so follows the user's font scale through scaledDensity, while the
        // shapes use plain density.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
        requestLayout();
        invalidate();
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
        requestLayout();
        invalidate();
    }

    /**
     * Back to no mark and no number.
     */
    public void reset() {
        pointMode = 0;
        pointNumber = 0;
        requestLayout();
        invalidate();
    }

    private String label() {
        // Numbers above 99 become "99+"; zero and negative numbers are shown as they are, for
        // example "-3".
        return pointNumber > 99 ? "99+" : String.valueOf(pointNumber);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (pointMode == 1) {
            // The cast truncates, so at density 2.75 the 16.5 px dot becomes 16 px.
            width = height = (int) (6 * density);
        } else if (pointMode == 2) {
            height = (int) (16 * density);
            // The label gets 5 dp of room on each side and is never narrower than tall; at density
            // 2 the height is 32 px, and a label measuring 14 px gives 14 + 20 = 34 px, so the
            // width is 34.
            width = Math.max(height, (int) (textPaint.measureText(label()) + 10 * density));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointMode == 1) {
            // The radius comes from the smaller side so the circle stays inside the view if it is
            // laid out other than square.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        } else if (pointMode == 2) {
            // A radius of half the height turns both ends into semicircles, which makes the pill.
            float radius = getHeight() / 2f;
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are centred on the middle line.
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(label(), getWidth() / 2f, baseline, textPaint);
        }
    }
}
