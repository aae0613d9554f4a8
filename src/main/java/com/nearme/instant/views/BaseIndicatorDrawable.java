/*
 * Base class for animated indicator drawables: subclasses supply their animators and drawing, and
 * this class manages bounds, alpha, paint and the animator lifecycle. createAnimators is called
 * once, lazily, on the first start(); listeners registered through putUpdateListener are kept in a
 * map and attached each time the animators start, because cancelAnimators removes every update
 * listener when stopping. draw applies the alpha to the shared paint and delegates to drawBars,
 * which reads sizes from the latest bounds.
 */
package com.nearme.instant.views;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseIndicatorDrawable extends Drawable implements Animatable {

    /**
     * Shared placeholder so width and height read as 0 before any bounds are set; setBoundsRect
     * replaces the field instead of changing this instance.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();

    protected Rect bounds;

    private ArrayList<ValueAnimator> animators;
    private boolean animatorsCreated;
    /**
     * Keyed by animator so a stopped and restarted animator gets its listener back.
     */
    private HashMap<ValueAnimator, AnimatorUpdateListener> updateListeners = new HashMap<>();
    private int alpha = 255;
    private Paint paint;


    public BaseIndicatorDrawable() {
        bounds = EMPTY_BOUNDS;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * @param canvas 参数
     * @see Drawable#draw(Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // Alpha is stored separately and applied on every draw, because setColor or a subclass may
        // change the paint's alpha.
        paint.setAlpha(alpha);
        drawBars(canvas, paint);
    }

    /**
     * @param alpha 参数
     * @see Drawable#setAlpha(int)
     */
    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * @param colorFilter 参数
     * @see Drawable#setColorFilter(ColorFilter)
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //空实现
    }

    /**
     * @see Drawable#getOpacity()
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * 设置动画颜色
     *
     * @param color 参数
     */
    public void setColor(int color) {
        // Sets the default paint color; a subclass may still set its own colors inside drawBars,
        // as BarIndicatorDrawable does.
        paint.setColor(color);
    }

    private void ensureAnimators() {
        // The flag, not a null check, guards creation, so a subclass returning null is not asked
        // again.
        if (!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    private void cancelAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed before end(), so the jump to the final value does not
                    // reach subclass state and the last drawn values remain.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    /**
     * @see Animatable#start()
     */
    @Override
    public void start() {
        // Creates the animators on first use; start() then returns early on a null list or on
        // animators already started.
        ensureAnimators();
        if (animators == null) {
            return;
        }

        if (areAnimatorsStarted()) {
            return;
        }

        startAnimators();
        // Requests an immediate redraw so the first frame appears before the first animator
        // update.
        invalidateSelf();
    }

    /**
     * @see Animatable#stop()
     */
    @Override
    public void stop() {
        // Ends only animators that have started; the animator list is kept so a later start()
        // reuses it.
        cancelAnimators();
    }

    // 只看第一个动画的状态
    private boolean areAnimatorsStarted() {
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }
        return false;
    }

    /**
     * @see Animatable#isRunning()
     */
    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        // As with areAnimatorsStarted, only the first animator decides; an empty list gives false.
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }


    /**
     * 创建动画
     *
     * @return animator List
     */
    public abstract ArrayList<ValueAnimator> createAnimators();

    /**
     * 绘制Bar
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    public abstract void drawBars(Canvas canvas, Paint paint);

    /**
     * put {@link AnimatorUpdateListener}
     *
     * @param animator 动画
     * @param listener 监听
     */
    public void putUpdateListener(ValueAnimator animator, AnimatorUpdateListener listener) {
        // Call from createAnimators; the listener takes effect only when start() attaches it.
        updateListeners.put(animator, listener);
    }

    /**
     * @see Drawable#onBoundsChange(Rect)
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyBounds(bounds);
    }

    /**
     * apply bounds
     *
     * @param bounds rect
     */
    public void applyBounds(Rect bounds) {
        // Copies the edges into a fresh Rect rather than keeping the caller's object.
        setBoundsRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * set bounds
     *
     * @param left   left edge
     * @param top    top edge
     * @param right  right edge
     * @param bottom bottom edge
     */
    public void setBoundsRect(int left, int top, int right, int bottom) {
        bounds = new Rect(left, top, right, bottom);
    }

    /**
     * 绘制
     */
    public void redraw() {
        invalidateSelf();
    }


    /**
     * 获取宽度
     *
     * @return int
     */
    public int getBoundsWidth() {
        return bounds.width();
    }

    /**
     * 获取高度
     *
     * @return int
     */
    public int getBoundsHeight() {
        return bounds.height();
    }
}
