/*
 * Callers set a color and a radius. Each setter and each Drawable override that changes the paint
 * calls invalidateSelf, so the host redraws. draw rebuilds the rectangle from the current bounds
 * on every call, so a resize needs no extra step. Until setRadius is called the radius is 0, and
 * the corners are square.
 */
package app.instant;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A solid rounded rectangle filling its bounds, used behind snack bar buttons and icons.
 */
public class RoundedBackground extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled from getBounds on each draw because drawRoundRect takes a RectF; this one instance
     * serves every call.
     */
    private final RectF rect = new RectF();
    private float radius;

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the color is, because rounded corners leave pixels of
        // the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
