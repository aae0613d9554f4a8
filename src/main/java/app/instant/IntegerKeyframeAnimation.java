/*
 * Integer keyframe animation: each value is either the owner callback's result or a linear blend
 * of the keyframe's start and end integers.
 */
package app.instant;

import java.util.List;

public class IntegerKeyframeAnimation extends ItemList<Integer> {
    @Override
    Integer computeValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return getIntValue(keyframe, keyframeProgress);
    }

    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    Integer getIntValue(Keyframe<Integer> keyframe, float progress) {
        return Integer.valueOf(interpolateValue(keyframe, progress));
    }

    /**
     * Start and end values must both be set, or IllegalStateException is thrown. A non-null owner
     * result wins. Otherwise progress is clamped to 0..1 before MathUtils2.lerp, so 1.3 blends at
     * 1.0 and -0.2 at 0.0.
     */
    public int interpolateValue(Keyframe<Integer> keyframeIn, float progress) {
        Integer endValue;
        Integer startValue = keyframeIn.startValue;
        if (startValue == null || (endValue = keyframeIn.endValue) == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int start = startValue.intValue();
        int end = endValue.intValue();
        // endFrame is unboxed only when an owner is set, so it must be non-null in that case.
        Integer integerValue = owner != null ? owner.getValue(keyframeIn.startFrame, keyframeIn.endFrame.floatValue(), Integer.valueOf(start), Integer.valueOf(end), progress, getLinearProgress(), getProgress()) : null;
        if (integerValue != null) {
            return integerValue.intValue();
        }
        float alpha = MathUtils2.clamp(progress, 0.0f, 1.0f);
        return MathUtils2.lerp(start, end, alpha);
    }

    public int getCurrentIntValue() {
        return interpolateValue(getCurrentKeyframe(), getInterpolatedProgress());
    }
}
