/*
 * Clips its children to a rounded rectangle inset by the padding, with the radius taken from the
 * radius attribute (default 0, square corners) or from setRadius. onSizeChanged keeps the
 * rectangle in step with the view's size. dispatchDraw clips by path on API 28 and later, and on
 * older versions masks the children through an offscreen layer.
 */
package com.heytap.nearx.uikit.widget.poplist;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {

    private float radius;
    private Path path;
    private Paint paint;
    private RectF rect;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundFrameLayout);
        radius = ta.getDimension(ResourceIds.Styleable.RoundFrameLayout_radius, 0);
        ta.recycle();

        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();

        // DST_IN keeps the children's pixels only where the mask path is drawn, which erases the
        // corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // postInvalidate may be called off the UI thread and schedules a redraw with the new
        // radius.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        rect.set(
            getPaddingLeft(),
            getPaddingTop(),
            w - getPaddingRight(),
            h - getPaddingBottom()
        );
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and above clip the children directly with the rounded path.
            drawClipped(canvas);
        } else {
            // Older versions mask the children through an offscreen layer.
            drawLayerMask(canvas);
        }
    }

    /**
     * The saved layer isolates the children, so the DST_IN mask erases only their pixels and not
     * what is already on the canvas below.
     */
    private void drawLayerMask(Canvas canvas) {
        // layer mask
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(buildClipPath(), paint);
        canvas.restore();
    }

    private void drawClipped(Canvas canvas) {
        // clip path
        canvas.save();
        canvas.clipPath(buildClipPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private Path buildClipPath() {
        // The one Path object is reused on every draw, so it is reset first; otherwise rounded
        // rectangles would pile up.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }
}
