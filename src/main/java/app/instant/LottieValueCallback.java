package app.instant;

/**
 * A value set from outside for one animated property; while attached, it replaces the
 * interpolated keyframe value.
 */
public class LottieValueCallback<T> {
    private BaseKeyframeAnimation<?, ?> animation;
    protected T value;

    public LottieValueCallback(T value) {
        this.value = value;
    }

    /**
     * Called by the animation this callback is attached to (null when detached).
     */
    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }

    /**
     * The value to draw for the current frame: the set value, or null to keep the keyframe one.
     */
    public T getValue(float startFrame, float endFrame, T startValue, T endValue,
                      float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return value;
    }
}
