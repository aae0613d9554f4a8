/*
 * Rounds a host view's corners by drawing the host's content into an offscreen layer and then
 * erasing each corner with an alpha mask. The host must be a View implementing CanvasDrawer. init
 * reads per-corner radii from layout attributes and prepares the paint, and the host's draw goes
 * through drawCorners, which calls drawContent back for the real pixels. Masks are built on the
 * first draw and reused after that.
 */
package com.nearme.play.sdk.game.toolbar.view;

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

import com.nearme.play.sdk.game.toolbar.ResourceIds;

public class RoundCornerHelper {

    private final CanvasDrawer host;
    /**
     * Shared default in pixels; each corner falls back to it when its own attribute is absent, and
     * zero leaves that corner square.
     */
    private int radius;
    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomLeft;
    private int radiusBottomRight;

    /**
     * Cached masks, each radius by radius pixels; null until built, and never built for a zero
     * radius.
     */
    private Bitmap topLeftBitmap;
    private Bitmap topRightBitmap;
    private Bitmap bottomLeftBitmap;
    private Bitmap bottomRightBitmap;

    /**
     * White anti-aliased paint used both to fill the masks and, once the xfermode is set, to apply
     * them.
     */
    private Paint paint2;
    private PorterDuffXfermode xfermode;

    public RoundCornerHelper(CanvasDrawer host) {

        this.host = host;
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundCornerImageView);
            // getDimension returns density-scaled pixels, truncated here; radius 8dp at density 2
            // gives 16, which a corner without its own value inherits.
            radius = (int) ta.getDimension(ResourceIds.Styleable.RoundCornerImageView_radius, 0);
            radiusTopLeft = (int) ta.getDimension(ResourceIds.Styleable.RoundCornerImageView_topLeftRadius, radius);
            radiusTopRight = (int) ta.getDimension(ResourceIds.Styleable.RoundCornerImageView_topRightRadius, radius);
            radiusBottomLeft = (int) ta.getDimension(ResourceIds.Styleable.RoundCornerImageView_bottomLeftRadius, radius);
            radiusBottomRight = (int) ta.getDimension(ResourceIds.Styleable.RoundCornerImageView_bottomRightRadius, radius);
            ta.recycle();
        }
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        // Clears the will-not-draw flag so the host's draw pass is not skipped and the mask is
        // always applied.
        getHost().setWillNotDraw(false);
        if (attrs != null) {
            readAttributes(context, attrs, defStyle);
        }
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(0xFFFFFFFF);
        paint2.setFilterBitmap(true);

        // DST_IN keeps existing pixels only where the mask is opaque, so a mask's transparent tip
        // erases the content under it.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * Each mask is a filled quarter disc: the path starts at the circle's centre (r, r), follows a
     * 90 degree arc of the 2r box and closes back to the centre. The translation moves that
     * quadrant into the r by r bitmap, leaving the corner tip transparent.
     */
    private void createCornerBitmaps() {
        if (topLeftBitmap == null && radiusTopLeft != 0) {
            topLeftBitmap = Bitmap.createBitmap(radiusTopLeft, radiusTopLeft, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(topLeftBitmap);
            Path path = new Path();
            RectF rectF = new RectF(0, 0, radiusTopLeft * 2, radiusTopLeft * 2);
            path.moveTo(radiusTopLeft, radiusTopLeft);
            path.arcTo(rectF, 180, 90);
            c.drawPath(path, paint2);
        }

        if (topRightBitmap == null && radiusTopRight != 0) {
            topRightBitmap = Bitmap.createBitmap(radiusTopRight, radiusTopRight, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(topRightBitmap);
            Path path = new Path();
            RectF rectF = new RectF(0, 0, radiusTopRight * 2, radiusTopRight * 2);
            path.moveTo(radiusTopRight, radiusTopRight);
            path.arcTo(rectF, 270, 90);
            c.translate(-radiusTopRight, 0);
            c.drawPath(path, paint2);
        }

        if (bottomLeftBitmap == null && radiusBottomLeft != 0) {
            bottomLeftBitmap = Bitmap.createBitmap(radiusBottomLeft, radiusBottomLeft, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(bottomLeftBitmap);
            Path path = new Path();
            RectF rectF = new RectF(0, 0, radiusBottomLeft * 2, radiusBottomLeft * 2);
            path.moveTo(radiusBottomLeft, radiusBottomLeft);
            path.arcTo(rectF, 90, 90);
            c.translate(0, -radiusBottomLeft);
            c.drawPath(path, paint2);
        }

        if (bottomRightBitmap == null && radiusBottomRight != 0) {
            bottomRightBitmap = Bitmap.createBitmap(radiusBottomRight, radiusBottomRight, Bitmap.Config.ALPHA_8);
            Canvas c = new Canvas(bottomRightBitmap);
            Path path = new Path();
            RectF rectF = new RectF(0, 0, radiusBottomRight * 2, radiusBottomRight * 2);
            path.moveTo(radiusBottomRight, radiusBottomRight);
            path.arcTo(rectF, 0, 90);
            c.translate(-radiusBottomRight, -radiusBottomRight);
            c.drawPath(path, paint2);
        }
    }

    public void drawCorners(Canvas canvas) {
        // A separate layer confines the DST_IN erasure to the host's own content; restoreToCount
        // composites the result back onto the canvas.
        int count = canvas.saveLayer(0, 0, getHostWidth(), getHostHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawContentWithCorners(canvas);
        // Masks must be filled before the xfermode is set; filling them with DST_IN onto empty
        // bitmaps would leave them blank and erase all content.
        createCornerBitmaps();
        paint2.setXfermode(xfermode);

        if (topLeftBitmap != null) {
            canvas.drawBitmap(topLeftBitmap, 0, 0, paint2);
        }

        if (topRightBitmap != null) {
            // Each mask sits flush with its corner; width 200 and radius 16 put the top-right mask
            // at x 184.
            canvas.drawBitmap(topRightBitmap, getHostWidth() - radiusTopRight, 0, paint2);
        }

        if (bottomLeftBitmap != null) {
            canvas.drawBitmap(bottomLeftBitmap, 0, getHostHeight() - radiusBottomLeft, paint2);
        }

        if (bottomRightBitmap != null) {
            canvas.drawBitmap(bottomRightBitmap, getHostWidth() - radiusBottomRight, getHostHeight() - radiusBottomRight, paint2);
        }

        paint2.setXfermode(null);
        canvas.restoreToCount(count);
    }

    private View getHost() {
        // A host that is not a View fails this cast.
        return (View) host;
    }

    private int getHostWidth() {
        return getHost().getWidth();
    }

    private int getHostHeight() {
        return getHost().getHeight();
    }

    private void drawContentWithCorners(Canvas canvas) {
        host.drawContent(canvas);
    }
}
