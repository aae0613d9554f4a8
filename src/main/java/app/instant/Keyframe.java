package app.instant;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * One keyframe of an animated value: the values at its two ends, the interpolator between them,
 * and the frames where it starts and ends within its composition. A keyframe without an
 * interpolator holds its start value.
 */
public class Keyframe<T> {
    private final com.airbnb.lottie.d composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;

    /**
     * Control points of a path segment, set on position keyframes only.
     */
    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    public Keyframe(com.airbnb.lottie.d composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A value that does not change: it holds over the whole animation.
     */
    public Keyframe(T value) {
        this(null, value, value, null, Float.MIN_VALUE, Float.MAX_VALUE);
    }

    /**
     * Where the keyframe starts, from 0 to 1 over the composition; 0 for a value that does not
     * change.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        return (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
    }

    /**
     * Where the keyframe ends; 1 for the last keyframe, which has no end frame, and for a value
     * that does not change.
     */
    public float getEndProgress() {
        if (endFrame == null || composition == null) {
            return 1f;
        }
        return getStartProgress() + (endFrame - startFrame) / composition.getDurationFrames();
    }

    public boolean isStatic() {
        return interpolator == null;
    }

    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public T getStartValue() {
        return startValue;
    }

    public T getEndValue() {
        return endValue;
    }

    public int getStartValueInt() {
        return (Integer) startValue;
    }

    public int getEndValueInt() {
        return (Integer) endValue;
    }
}
