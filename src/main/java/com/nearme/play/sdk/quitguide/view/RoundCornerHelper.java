/*
 * Rounds a host view's corners. The host is drawn into an offscreen layer, then each corner is
 * masked with a small alpha bitmap under DST_IN, so pixels outside the quarter circle turn
 * transparent. The host calls init once from its constructor and drawRounded from its draw.
 * drawRounded calls back host.drawContent to paint the real content. The corner bitmaps are built
 * lazily on the first draw and then reused.
 */
package com.nearme.play.sdk.quitguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.play.sdk.R;

public class RoundCornerHelper {
    private Paint paint;

    /** 角1 */
    private Bitmap topLeftCorner;
    /** 角2 */
    private Bitmap topRightCorner;
    /** 角3 */
    private Bitmap bottomLeftCorner;
    /** 角4 */
    private Bitmap bottomRightCorner;

    /** 默认圆角半径 */
    private int radius;
    /**
     * Radii are in pixels. Each one defaults to radius when its own attribute is absent, and zero
     * leaves that corner square.
     */
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    private PorterDuffXfermode xfermode;

    /**
     * The host must also be a View, because getHostView casts it.
     */
    private final RoundCornerHost host;

    public RoundCornerHelper(RoundCornerHost host) {
        this.host = host;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerView);
            // getDimension returns pixels as a float, and the cast truncates, e.g. 10.7 becomes
            // 10.
            radius = (int) a.getDimension(R.styleable.RoundCornerView_radius, 0);
            topLeftRadius = (int) a.getDimension(R.styleable.RoundCornerView_topLeftRadius, radius);
            topRightRadius = (int) a.getDimension(R.styleable.RoundCornerView_topRightRadius, radius);
            bottomLeftRadius = (int) a.getDimension(R.styleable.RoundCornerView_bottomLeftRadius, radius);
            bottomRightRadius = (int) a.getDimension(R.styleable.RoundCornerView_bottomRightRadius, radius);
            a.recycle();
        }
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        // Without this, a view flagged as not drawing would skip draw, and no rounding would
        // happen.
        getHostView().setWillNotDraw(false);
        if (attrs != null) {
            readAttributes(context, attrs, defStyle);
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // In an ALPHA_8 bitmap only alpha matters, so the filled slice becomes fully opaque.
        paint.setColor(0xFFFFFFFF);
        paint.setFilterBitmap(true);
        // DST_IN keeps destination pixels only where the source is opaque. The transparent area
        // outside each arc therefore erases the host content there.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * Each bitmap is r by r. The path starts at the circle centre (r,r), and arcTo joins it to a
     * quarter of the circle inscribed in a 2r square, forming a filled pie slice. For top-left
     * with r=8, the arc runs from (0,8) to (8,0), so only the area near (0,0) outside the arc
     * stays transparent.
     */
    private void createCornerBitmaps() {
        if (topLeftCorner == null && topLeftRadius != 0) {
            topLeftCorner = Bitmap.createBitmap(topLeftRadius, topLeftRadius, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(topLeftCorner);
            Path p = new Path();
            RectF rectF = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            p.moveTo(topLeftRadius, topLeftRadius);
            p.arcTo(rectF, 180, 90);
            c.drawPath(p, paint);
        }

        if (topRightCorner == null && topRightRadius != 0) {
            topRightCorner = Bitmap.createBitmap(topRightRadius, topRightRadius, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(topRightCorner);
            Path p = new Path();
            RectF rectF = new RectF(0, 0, topRightRadius * 2, topRightRadius * 2);
            p.moveTo(topRightRadius, topRightRadius);
            p.arcTo(rectF, 270, 90);
            // The 270–360° arc lies at x 8..16 for r=8. Shifting left by r brings it into the
            // bitmap's 0..8 range. The other translations do the same for their quadrants.
            c.translate(-topRightRadius, 0);
            c.drawPath(p, paint);
        }

        if (bottomLeftCorner == null && bottomLeftRadius != 0) {
            bottomLeftCorner = Bitmap.createBitmap(bottomLeftRadius, bottomLeftRadius, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(bottomLeftCorner);
            Path p = new Path();
            RectF rectF = new RectF(0, 0, bottomLeftRadius * 2, bottomLeftRadius * 2);
            p.moveTo(bottomLeftRadius, bottomLeftRadius);
            p.arcTo(rectF, 90, 90);
            c.translate(0, -bottomLeftRadius);
            c.drawPath(p, paint);
        }

        if (bottomRightCorner == null && bottomRightRadius != 0) {
            bottomRightCorner = Bitmap.createBitmap(bottomRightRadius, bottomRightRadius, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(bottomRightCorner);
            Path p = new Path();
            RectF rectF = new RectF(0, 0, bottomRightRadius * 2, bottomRightRadius * 2);
            p.moveTo(bottomRightRadius, bottomRightRadius);
            p.arcTo(rectF, 0, 90);
            c.translate(-bottomRightRadius, -bottomRightRadius);
            c.drawPath(p, paint);
        }
    }

    public void drawRounded(Canvas canvas) {
        // Masking happens in this offscreen layer. DST_IN then clears only the host's own pixels,
        // and the result is composited over what is already beneath.
        int sc = canvas.saveLayer(0, 0, getHostWidth(), getHostHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawHost(canvas);
        // This runs after the content is drawn, while the paint has no xfermode yet, so new corner
        // bitmaps are filled normally.
        createCornerBitmaps();
        paint.setXfermode(xfermode);
        if (topLeftCorner != null) {
            canvas.drawBitmap(topLeftCorner, 0, 0, paint);
        }

        if (topRightCorner != null) {
            // Each corner is pinned to its edge, e.g. width 100 and r=8 puts the top-right mask at
            // x=92.
            canvas.drawBitmap(topRightCorner, getHostWidth() - topRightRadius, 0, paint);
        }

        if (bottomLeftCorner != null) {
            canvas.drawBitmap(bottomLeftCorner, 0, getHostHeight() - bottomLeftRadius, paint);
        }

        if (bottomRightCorner != null) {
            canvas.drawBitmap(bottomRightCorner, getHostWidth() - bottomRightRadius, getHostHeight() - bottomRightRadius, paint);
        }
        // The xfermode is cleared so the shared paint is back in normal mode if
        // createCornerBitmaps draws with it on a later call.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    private View getHostView() {
        return (View) host;
    }

    private int getHostWidth() {
        return getHostView().getWidth();
    }

    private int getHostHeight() {
        return getHostView().getHeight();
    }

    private void drawHost(Canvas canvas) {
        host.drawContent(canvas);
    }
}
