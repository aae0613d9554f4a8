/*
 * Float keyframe list whose values come from computeFloatValue: the owner's value hook when it
 * returns non-null, otherwise interpolation between the keyframe's start and end values at the
 * given progress.
 */
package app.instant;

import java.util.List;

public class FloatKeyframeAnimation extends ItemList<Float> {
    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    Float computeValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return getFloatValue(keyframe, keyframeProgress);
    }

    Float getFloatValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return computeFloatValue(keyframe, keyframeProgress);
    }

    float computeFloatValue(Keyframe<Float> keyframe, float keyframeProgress) {
        // Both ends must be present; a keyframe missing either one fails at once instead of
        // producing a value.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        // A non-null result from the owner replaces interpolation; a null result falls through to
        // it.
        if (owner != null) {
            Float value = owner.getValue(keyframe.startFrame, keyframe.endFrame, keyframe.startValue,
                    keyframe.endValue, keyframeProgress, getLinearProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        return MathUtils2.lerp(keyframe.getStartValue(), keyframe.getEndValue(), keyframeProgress);
    }
    /**
     * Evaluates the current keyframe at the interpolated progress, by the same
     * owner-then-interpolate rule as computeValue.
     */
    public float getMinValue() {
        return computeFloatValue(getCurrentKeyframe(), getInterpolatedProgress());
    }
}
