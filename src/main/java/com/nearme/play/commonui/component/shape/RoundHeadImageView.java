/*
 * Shows bitmaps clipped to a rounded rectangle by wrapping each bitmap set on the view in a
 * drawable whose shader stretches the bitmap over the drawable bounds and paints it through a
 * round rect. The corner radius comes from setCornerRadius or, when unset, from half of a side of
 * the view or of its layout params, and is cached after the first lookup. When a different bitmap
 * replaces a wrapped one, the old bitmap is recycled, so the view takes over the bitmaps it is
 * given.
 */
package com.nearme.play.commonui.component.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundHeadImageView extends AppCompatImageView {

    /**
     * Zero means the radius is not yet known and getRadius fills it in on first use; a value set
     * here affects only drawables created after the call.
     */
    private int cornerRadius;

    public RoundHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraw so the new drawable state shows at once.
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // Decoding to a bitmap sends resources through the same rounded wrapping; a null decode
        // result leaves the current image unchanged because setImageBitmap ignores null.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            Drawable oldDrawable = getDrawable();
            setImageDrawable(new RoundHeadDrawable(bm, getRadius(), 0));
            // Only a previous rounded drawable's bitmap is recycled, and only when a different
            // bitmap replaces it, since recycling the same bitmap would break the new drawable
            // that now shares it.
            if (oldDrawable instanceof RoundHeadDrawable) {
                RoundHeadDrawable rDrawable = (RoundHeadDrawable) oldDrawable;
                if (rDrawable.bitmap != bm) {
                    rDrawable.recycleBitmap();
                }
            }
        }
    }

    private int getRadius() {
        if (cornerRadius > 0) {
            return cornerRadius;
        }
        int w = getWidth();
        int h = getHeight();
        // Before layout both sizes are 0, so the declared layout params are used, and these may be
        // negative constants such as MATCH_PARENT or WRAP_CONTENT.
        if (w < 1 && h < 1) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                w = params.width;
                h = params.height;
            }
        }
        // Both sides positive takes the smaller, e.g. 120x80 gives 40; otherwise the larger wins,
        // e.g. width 100 with WRAP_CONTENT (-2) gives 50, and both negative gives 0 or -1, clamped
        // to 0 below.
        int r = (w >= 1 && h >= 1 ? Math.min(w, h) : Math.max(w, h)) / 2;
        if (r < 0) {
            r = 0;
        }
        cornerRadius = r;

        return r;
    }

    /**
     * Draws its bitmap through a shader clipped to a round rect, stretching the bitmap area inside
     * the inset onto the bounds inside the same inset.
     */
    static class RoundHeadDrawable extends Drawable {
        final Bitmap bitmap;
        final BitmapShader shader;
        final float radius;
        final int inset;
        final Paint paint;
        final RectF srcRect;
        final RectF boundsRect = new RectF();

        public RoundHeadDrawable(Bitmap bitmap, int radius, int inset) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.inset = inset;
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Source area in bitmap pixels, trimmed by the inset on each side; with inset 0 it is
            // the whole bitmap.
            srcRect = new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            boundsRect.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
            Matrix shaderMatrix = new Matrix();
            // FILL does not keep the aspect ratio, e.g. a 200x100 bitmap into 50x50 bounds scales
            // x by 0.25 and y by 0.5.
            shaderMatrix.setRectToRect(srcRect, boundsRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Until bounds are set boundsRect is empty, so nothing is drawn.
            canvas.drawRoundRect(boundsRect, radius, radius, paint);
        }

        @Override
        public int getOpacity() {
            // Translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        public void recycleBitmap() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
