/*
 * Draws and animates one ripple circle inside the host bounds. startEnter() runs four 300 ms
 * animators together: radius from 10% of the larger side up to maxRadius, x and y offset from the
 * start point toward the target, and alpha from 0 to 1. startExit() fades alpha to 0 over 75 ms,
 * delayed until the enter part has run 300 ms, then marks the ripple finished. Every value change
 * invalidates the drawable, and draw() scales the paint alpha by the animated alpha.
 */
package app.instant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;

import androidx.core.view.animation.PathInterpolatorCompat;

import java.util.ArrayList;

class RippleAnimation extends RippleBase {
    /**
     * Cubic Bézier easing with control points (0.4, 0) and (0.6, 1), shared by all animators.
     */
    private static final TimeInterpolator interpolator = PathInterpolatorCompat.create(0.4F, 0.0F, 0.6F, 1.0F);
    private float touchX;
    private float touchY;
    private float startRadius;
    /**
     * Set only when the exit fade ends, or when cancel2() forces it to end.
     */
    private boolean finished;
    private long startTime;
    /**
     * Start point of the spread: the touch point, pulled toward the center when it lies too far
     * out.
     */
    private float circleX;
    private float circleY;
    private float targetX = 0.0F;
    private float targetY = 0.0F;
    /**
     * Multiplier from 0 to 1 applied to the paint alpha in drawCircle().
     */
    private float alpha = 0.0F;
    private float radius = 0.0F;
    private float animatedX = 0.0F;
    private float animatedY = 0.0F;
    private ArrayList<Animator> animators = new ArrayList<>();
    /**
     * Attached only to the exit fade, so finishing the enter animators does not mark the ripple
     * finished.
     */
    private final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        public void onAnimationEnd(Animator animator) {
            RippleAnimation.this.finished = true;
            RippleAnimation.this.removeFinishedAnimators();
        }
    };
    private final ValueAnimator.AnimatorUpdateListener radiusListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            RippleAnimation.this.radius = (Float)valueAnimator.getAnimatedValue();
            RippleAnimation.this.onAnimationValueChanged();
        }
    };
    private final ValueAnimator.AnimatorUpdateListener animatedXListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            RippleAnimation.this.animatedX = (Float)valueAnimator.getAnimatedValue();
            RippleAnimation.this.onAnimationValueChanged();
        }
    };
    private final ValueAnimator.AnimatorUpdateListener animatedYListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            RippleAnimation.this.animatedY = (Float)valueAnimator.getAnimatedValue();
            RippleAnimation.this.onAnimationValueChanged();
        }
    };
    private final ValueAnimator.AnimatorUpdateListener alphaListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            RippleAnimation.this.alpha = (Float)valueAnimator.getAnimatedValue();
            RippleAnimation.this.onAnimationValueChanged();
        }
    };

    RippleAnimation(RippleHost host, final Rect bounds, float touchX, float touchY) {
        super(host, bounds);
        this.touchX = touchX;
        this.touchY = touchY;
        // Bounds of 200 by 100 give a starting radius of 20.
        startRadius = Math.max(bounds.width(), bounds.height()) * 0.1F;
        updateCircleCenter();
    }

    @Override
    protected void onSizeChanged(float sizeChange) {
        updateCircleCenter();
        invalidateSelf();
    }

    private void drawCircle(Canvas canvas, Paint paint) {
        int origAlpha = paint.getAlpha();
        // Rounds the scaled alpha: paint alpha 255 at 0.5 gives 127.5 + 0.5, so 128. Nothing is
        // drawn at alpha 0 or radius 0.
        int alpha = (int)((float)origAlpha * this.alpha + 0.5F);
        float radius = this.getAnimatedRadius();
        if (alpha > 0 && radius > 0.0F) {
            float x = this.getAnimatedX();
            float y = this.getAnimatedY();
            paint.setAlpha(alpha);
            canvas.drawCircle(x, y, radius, paint);
            paint.setAlpha(origAlpha);
        }
    }

    private void removeFinishedAnimators() {
        if (!this.animators.isEmpty()) {
            // Walks backwards so removing by index does not skip the next element.
            for(int i = this.animators.size() - 1; i >= 0; --i) {
                Animator animator = this.animators.get(i);
                if (!animator.isRunning()) {
                    this.animators.remove(i);
                }
            }
        }
    }

    @Override
    public void getDirtyBounds(Rect outBounds) {
        // A square of maxRadius+1 around the target; target (0, 0) and maxRadius 49.6 give (-50,
        // -50, 50, 50).
        int targetX = (int)this.targetX;
        int targetY = (int)this.targetY;
        int maxRadius = (int)this.maxRadius + 1;
        outBounds.set(targetX - maxRadius, targetY - maxRadius, targetX + maxRadius, targetY + maxRadius);
    }

    /**
     * Only moves the start point; animators that already started keep their values, so it affects
     * the next startEnter().
     */
    void setTouchPoint(float x, float y) {
        this.touchX = x;
        this.touchY = y;
        this.updateCircleCenter();
    }

    boolean isFinished() {
        return this.finished;
    }

    // Lets the exit wait until the 300 ms enter animation has run its course.
    private long getDelayBeforeExit() {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        long deltaTime = currentTime - this.startTime;
        // Exit 120 ms after the enter start waits 180 ms; at 300 ms or more, or when startTime is
        // later than now, there is no wait.
        return deltaTime > 0L && deltaTime < 300L ? 300L - deltaTime : 0L;
    }

    private void startSpreadAnimations() {
        // Any running animators are cancelled and dropped first, so a restart never runs two
        // spreads at once.
        for(int i = 0; i < this.animators.size(); ++i) {
            this.animators.get(i).cancel();
        }

        this.animators.clear();
        ValueAnimator radius = ValueAnimator.ofFloat(new float[]{this.startRadius, this.maxRadius});
        radius.addUpdateListener(this.radiusListener);
        radius.setDuration(300L);
        radius.setInterpolator(interpolator);
        radius.start();
        this.animators.add(radius);
        // The x and y animators start from the start point's offset from the bounds center and end
        // at targetX and targetY.
        ValueAnimator x = ValueAnimator.ofFloat(new float[]{this.circleX - this.bounds.exactCenterX(), this.targetX});
        x.addUpdateListener(this.animatedXListener);
        x.setDuration(300L);
        x.setInterpolator(interpolator);
        x.start();
        this.animators.add(x);
        ValueAnimator y = ValueAnimator.ofFloat(new float[]{this.circleY - this.bounds.exactCenterY(), this.targetY});
        y.addUpdateListener(this.animatedYListener);
        y.setDuration(300L);
        y.setInterpolator(interpolator);
        y.start();
        this.animators.add(y);
        ValueAnimator opacity = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        opacity.addUpdateListener(this.alphaListener);
        opacity.setDuration(300L);
        opacity.setInterpolator(interpolator);
        opacity.start();
        this.animators.add(opacity);
    }

    private void startExitAnimation() {
        ValueAnimator opacity = ValueAnimator.ofFloat(1.0F, 0.0F);
        opacity.addUpdateListener(this.alphaListener);
        opacity.setDuration(75L);
        opacity.setInterpolator(interpolator);
        opacity.addListener(this.endListener);
        // The delay is computed now, from the time startEnter() recorded.
        opacity.setStartDelay(this.getDelayBeforeExit());
        opacity.start();
        this.animators.add(opacity);
    }

    final void startEnter() {
        // The recorded time lets getDelayBeforeExit() hold the exit until the spread completes;
        // without startEnter() it is 0 and the exit starts at once.
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startSpreadAnimations();
    }

    public final void startExit() {
        this.startExitAnimation();
    }

    private float getAnimatedX() {
        return this.animatedX;
    }

    private float getAnimatedY() {
        return this.animatedY;
    }

    private float getAnimatedRadius() {
        return this.radius;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Pruning before each draw stops animators that have ended from piling up in the list.
        this.removeFinishedAnimators();
        this.drawCircle(canvas, paint);
    }

    // Pulls the start point towards the center so the starting circle stays within the maximum radius.
    private void updateCircleCenter() {
        float centerX = this.bounds.exactCenterX();
        float centerY = this.bounds.exactCenterY();
        float dX = this.touchX - centerX;
        float dY = this.touchY - centerY;
        // Example: center (100, 50), touch (190, 50), maxRadius 60 and startRadius 20 give dist
        // 40; the touch is 90 away, so the start point becomes (140, 50), at angle 0.
        float dist = this.maxRadius - this.startRadius;
        if (dX * dX + dY * dY > dist * dist) {
            double angle = Math.atan2((double)dY, (double)dX);
            this.circleX = centerX + (float)(Math.cos(angle) * (double)dist);
            this.circleY = centerY + (float)(Math.sin(angle) * (double)dist);
        } else {
            this.circleX = this.touchX;
            this.circleY = this.touchY;
        }

    }

    public void cancel2() {
        for(int i = 0; i < this.animators.size(); ++i) {
            // end() jumps each animator to its final value, so the circle shows its end state and
            // an exit fade's end listener runs.
            this.animators.get(i).end();
        }

        this.animators.clear();
    }

    private void onAnimationValueChanged() {
        this.invalidateSelf();
    }
}
