/*
 * Draws the view's image clipped to a circle or to a rounded rectangle with smoothed corners. The
 * constructor reads the corner radius attribute, and onSizeChanged records the size that onDraw
 * uses for its layer and circle. onDraw first paints an opaque mask shape into an offscreen layer.
 * It then draws the bitmap, stretched to the view size, with SRC_IN so only pixels inside the mask
 * stay, and restore composites the layer. setIsCircle picks which shape the next draw uses.
 */
package com.heytap.vip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.heytap.vip.sdk.R;

public class CircleImageView extends AppCompatImageView {
    /**
     * Copied from onSizeChanged; they bound the saveLayer and place the circle, while the rounded
     * path reads getWidth()/getHeight() directly.
     */
    public float height;
    public float width;
    /**
     * Pixels from the cornerRadius attribute, 36 when unset; a negative value is treated as 0 when
     * drawing.
     */
    public float cornerRadius;
    /**
     * When true the mask is a circle inscribed in the shorter side; false by default, giving the
     * rounded rectangle.
     */
    public boolean isCircle;

    // 初始化属性
    public final void initAttributes(Context context, AttributeSet attrs) {

        // Only the radius is read; the TypedArray must be recycled straight after reading it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_cornerRadius, 36);
        typedArray.recycle();

        setClickable(true);
        setDrawingCacheEnabled(true);
        setWillNotDraw(false); //必须取消设置，让其在onDraw中生效
    }

    @Override
    public void onDraw(Canvas paramCanvas)
    {
        Drawable localDrawable = getDrawable();
        // With no drawable nothing is drawn, not even the mask.
        if (localDrawable == null) {
            return;
        } // end of if
        // A zero-sized view is skipped, which also avoids an empty layer and scale factors of
        // zero.
        if ((getWidth() == 0) || (getHeight() == 0)) {
            return;
        } // end of if

        // The drawable must be a BitmapDrawable; any other type makes this cast throw
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) localDrawable).getBitmap();

        // Only the mask's alpha matters under SRC_IN, so it is painted fully opaque.
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        /*这也就是去锯齿*/
        paint.setAntiAlias(true);
        /*
        第一步 新建一个图层，新建了一个工作空间
        */
        paramCanvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // Example: a 200x100 view gives a circle of radius 50 centred at (100, 50).
        if (isCircle) {

            paramCanvas.drawCircle(width / 2, height / 2, Math.min(width, height)/2, paint);
        } else {

            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            float radius = cornerRadius;
            float left = rect.left;
            float top = rect.top;
            float right = rect.right;
            float bottom = rect.bottom;
            Path path = new Path();
            if (radius < 0) {
                radius = 0;
            }
            float rectWidth = right - left;
            float rectHeight = bottom - top;
            float halfWidth = rectWidth / 2;
            float halfHeight = rectHeight / 2;
            // Radius relative to half the shorter side; a 200x100 view with radius 36 gives 36 /
            // 50 = 0.72.
            float ratio = radius / Math.min(halfWidth, halfHeight);

            // smoothing factors for large corner radii
            float shrinkRatio = ratio > 0.5
                    ? 1 - Math.min(1, (ratio - 0.5f) / 0.4f) * 0.13877845f : 1;
            // Above 0.5 the corner length shrinks by up to about 13.9% (full at 0.9), and above
            // 0.6 the handle grows by up to about 4.2%; with ratio 0.72, shrink = 1 - 0.55 *
            // 0.1388 ≈ 0.924 and stretch = 1 + 0.4 * 0.0425 ≈ 1.017.
            float stretchRatio = ratio > 0.6f
                    ? 1 + Math.min(1, (ratio - 0.6f) / 0.3f) * 0.042454004f : 1;

            // Every corner coordinate is scaled from a template drawn for radius 100; radius 36
            // gives unit 0.36, cornerLength ≈ 128.19 * 0.36 * 0.924 ≈ 42.6 and handle ≈ 83.62 *
            // 0.36 * 1.017 ≈ 30.6.
            float unit = radius / 100.0f;
            float cornerLength = 128.19f * unit * shrinkRatio;
            // Where each straight edge hands over to the next corner's curve.
            float straightWidth = rectWidth - cornerLength;
            float straightHeight = rectHeight - cornerLength;
            float rightEdge = left + rectWidth;
            float bottomEdge = rectHeight + top;
            float handle = 83.62f * unit * stretchRatio;
            float off67 = unit * 67.45f;
            float off4 = unit * 4.64f;
            float off51 = unit * 51.16f;
            float off13 = unit * 13.36f;
            float off34 = unit * 34.86f;
            float off22 = unit * 22.07f;

            // The outline starts at the top midpoint and runs clockwise, with three cubic segments
            // per corner.
            path.moveTo(left + halfWidth, top);
            // max keeps the straight part from running back past the midpoint when a corner needs
            // more than half the side.
            path.lineTo(left + Math.max(halfWidth, straightWidth), top);
            // top-right corner
            path.cubicTo(rightEdge - handle, top, rightEdge - off67, top + off4, rightEdge - off51, top + off13);
            path.cubicTo(rightEdge - off34, top + off22, rightEdge - off22, top + off34, rightEdge - off13, top + off51);
            // min ends the corner at mid-height at most, so opposite corners meet rather than
            // overlap.
            path.cubicTo(rightEdge - off4, top + off67, rightEdge, top + handle, rightEdge, top + Math.min(halfHeight, cornerLength));
            path.lineTo(rightEdge, top + Math.max(halfHeight, straightHeight));
            // bottom-right corner
            path.cubicTo(rightEdge, bottomEdge - handle, rightEdge - off4, bottomEdge - off67, rightEdge - off13, bottomEdge - off51);
            path.cubicTo(rightEdge - off22, bottomEdge - off34, rightEdge - off34, bottomEdge - off22, rightEdge - off51, bottomEdge - off13);
            path.cubicTo(rightEdge - off67, bottomEdge - off4, rightEdge - handle, bottomEdge, left + Math.max(halfWidth, straightWidth), bottomEdge);
            path.lineTo(left + Math.min(halfWidth, cornerLength), bottomEdge);
            // bottom-left corner
            path.cubicTo(left + handle, bottomEdge, left + off67, bottomEdge - off4, left + off51, bottomEdge - off13);
            path.cubicTo(left + off34, bottomEdge - off22, left + off22, bottomEdge - off34, left + off13, bottomEdge - off51);
            path.cubicTo(left + off4, bottomEdge - off67, left, bottomEdge - handle, left, top + Math.max(halfHeight, straightHeight));
            path.lineTo(left, top + Math.min(halfHeight, cornerLength));
            // top-left corner
            path.cubicTo(left, top + handle, left + off4, top + off67, left + off13, top + off51);
            path.cubicTo(left + off22, top + off34, left + off34, top + off22, left + off51, top + off13);
            path.cubicTo(left + off67, top + off4, left + handle, top, left + Math.min(halfWidth, cornerLength), top);
            path.close();
            paramCanvas.drawPath(path, paint);
        }

        // SRC_IN keeps bitmap pixels only where the mask was drawn in this layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The axes scale independently, so the aspect ratio is not kept; a 100x50 bitmap in a
        // 200x200 view gives sx 2 and sy 4.
        float sx = (float) getWidth() / (float) bitmap.getWidth();
        float sy = (float) getHeight() / (float) bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // A scaled, filtered copy of the bitmap is made on every draw.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        paramCanvas.drawBitmap(bitmap, 0,0, paint);

        // Pairs with saveLayer; this is where the masked layer is merged onto the canvas.
        paramCanvas.restore();
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * Nothing is invalidated here, so the new shape shows on the next draw.
     */
    public void setIsCircle(boolean isCircle) {

        this.isCircle = isCircle;
    }
    /**
     * Reading attributes needs the AttributeSet passed in by layout inflation.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

}
