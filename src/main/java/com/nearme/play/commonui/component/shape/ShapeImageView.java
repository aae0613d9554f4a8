/*
 * Draws the image's bitmap masked to a shape supplied by a subclass, with an optional outline ring
 * around it. On draw, a BitmapDrawable's bitmap is scaled to cover the measured size, the ring is
 * stroked with drawShape, then the shape is filled into an offscreen layer and the centre of the
 * bitmap is composited onto it with SRC_IN so only pixels inside the shape remain. Subclasses also
 * give a width-to-height ratio that onMeasure applies. Other drawables fall back to normal
 * ImageView drawing, and stroke width and color come from XML attributes or the setters.
 */
package com.nearme.play.commonui.component.shape;

import app.instant.BattleRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class ShapeImageView extends AppCompatImageView {
    public static final int ACCENT_RED = Color.parseColor("#FFFF6569");

    public static final int ACCENT_CYAN = Color.parseColor("#FF5FEDFC");

    public static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

    private Paint bitmapPaint;
    private PorterDuffXfermode xfermode;

    /**
     * Outline width in pixels; 0 or less draws no ring.
     */
    private float strokeWidth = 0f;
    private int strokeColor;
    private Paint strokePaint;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, BattleRes.styleable.ShapeImageView, defStyleAttr, 0);
        if (typedArray != null) {
            try {
                // Read as an integer attribute, so fractional widths can only be set through
                // setOutsideStrokeWidth.
                strokeWidth = typedArray.getInt(BattleRes.styleable.ShapeImageView_outsideStrokeWidth, 0);
                strokeColor = typedArray.getColor(BattleRes.styleable.ShapeImageView_outsideStrokeColor, TRANSPARENT_COLOR);
            } finally {
                typedArray.recycle();
            }
        }

        // Runs after the attributes are read so the paints start with them; drawMaskedBitmap
        // reapplies width and color on every draw.
        initPaints();
    }

    /**
     * Only stores the value; the stroke paint picks it up at the next draw.
     */
    public void setOutsideStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setOutsideStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A negative ratio keeps the size from super; otherwise both sides are taken from the
        // height spec, so ratio 1 with a height spec of 100 measures 100x100.
        if (getXDivideYRatio() >= 0f) {
            setMeasuredDimension((int) (width * getXDivideYRatio()), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is scaled to cover the measured size before it is cropped and masked.
            Bitmap bitmap = scaleBitmap(((BitmapDrawable) drawable).getBitmap(), getMeasuredWidth(), getMeasuredHeight());
            drawMaskedBitmap(canvas, bitmap);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Returns width to height ratio for the ImageView. If this value is less than zero the ratio is not used and width and height are untouched.
     *
     * @return width to height ratio
     */
    protected abstract float getXDivideYRatio();

    /**
     * Draws shape on the canvas.
     *
     * @param canvas      canvas to draw the shape
     * @param paint       Paint to use for shape drawing
     * @param width       target shape width
     * @param height      target shape height
     * @param strokeWidth outside stroke width for the shape
     */
    protected abstract void drawShape(Canvas canvas, Paint paint, int width, int height, float strokeWidth);

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        // This fill only provides the mask's coverage; SRC_IN replaces its color with bitmap
        // pixels, so the color itself does not show.
        bitmapPaint.setColor(Color.parseColor("#fffeb323"));

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private void drawMaskedBitmap(Canvas canvas, Bitmap bitmap) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        if (strokeWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the ring
            // inside the view; e.g. stroke 4 on a 100 px circle strokes radius 48 and covers 46 to
            // 50.
            drawShape(canvas, strokePaint, width, height, strokeWidth / 2f);
        }

        // The offscreen layer makes SRC_IN composite against the mask alone rather than the ring
        // or anything already on the canvas; restoring it blends the result back.
        int saved = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        // The mask is inset by the full stroke width so the bitmap ends where the ring begins,
        // radius 46 in the example above.
        drawShape(canvas, bitmapPaint, width, height, strokeWidth);
        bitmapPaint.setXfermode(xfermode);
        // Centre crop: a scaled 150x100 bitmap in a 100x100 view gives left 25, top 0 and source
        // (25, 0, 125, 100).
        int left = Math.max(0, (bitmap.getWidth() - width) / 2);
        int top = Math.max(0, (bitmap.getHeight() - height) / 2);
        srcRect.set(left, top, Math.min(bitmap.getWidth(), left + width), Math.min(bitmap.getHeight(), top + height));
        dstRect.set(0, 0, width, height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
        // Cleared so the next mask fill draws normally instead of with SRC_IN.
        bitmapPaint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        float sx = (float) width / x;
        float sy = (float) height / y;
        // The larger factor makes both sides at least cover the target, e.g. 200x100 into 100x100
        // gives sx 0.5, sy 1, scale 1, leaving 200x100 for the centre crop.
        float scale = sx >= sy ? sx : sy;
        Matrix matrix = new Matrix();
        matrix.postScale(scale,scale);
        return Bitmap.createBitmap(bitmap, 0, 0, x, y, matrix, true);
    }
}
