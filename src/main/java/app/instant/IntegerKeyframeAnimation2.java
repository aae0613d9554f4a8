/*
 * Produces integer values for keyframe animation on top of ItemList. computeValue and getMinValue
 * both go through computeIntValue. computeIntValue lets owner supply a value and otherwise
 * interpolates between the keyframe's start and end integers by its progress.
 */
package app.instant;

import java.util.List;

public class IntegerKeyframeAnimation2 extends ItemList {
    @Override
    Object computeValue(Keyframe keyframe, float keyframeProgress) {
        return getIntegerValue(keyframe, keyframeProgress);
    }

    public IntegerKeyframeAnimation2(List keyframes) {
        super(keyframes);
    }

    Integer getIntegerValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return computeIntValue(keyframe, keyframeProgress);
    }

    int computeIntValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        // Both ends are required even when owner would supply the value, because this check runs
        // first.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if (owner != null) {
            Integer value = (Integer) owner.getValue(keyframe.startFrame, keyframe.endFrame.floatValue(), keyframe.startValue, keyframe.endValue, keyframeProgress, getLinearProgress(), getProgress());
            // A null from owner falls through to the interpolation below.
            if (value != null) {
                return value;
            }
        }
        return MathUtils2.lerp(keyframe.getStartValueInt(), keyframe.getEndValueInt(), keyframeProgress);
    }

    /**
     * Returns the value at the current keyframe and interpolated progress, worked out the same way
     * as computeValue.
     */
    public int getMinValue() {
        return computeIntValue(getCurrentKeyframe(), getInterpolatedProgress());
    }
}
