/*
 * Interpolates gradient colors between keyframes by writing each result into one GradientColor and
 * returning that same object every time. The arrays are sized from the first keyframe's start
 * value. A caller that keeps a value across frames must copy it, because the next computeValue
 * overwrites it.
 */
package app.instant;

import com.airbnb.lottie.model.content.GradientColor;

import java.util.List;

public class GradientKeyframeAnimation extends ItemList<GradientColor> {

    // A single instance is reused for every interpolated value.
    private final GradientColor colorValue;

    public GradientKeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
        // keyframes.get(0) throws on an empty list; a null start value leaves zero-length arrays.
        int initialCapacity = 0;
        GradientColor startColorValue = keyframes.get(0).startValue;
        if (startColorValue != null) {
            initialCapacity = startColorValue.getSize();
        }
        colorValue = new GradientColor(new float[initialCapacity], new int[initialCapacity]);
    }

    @Override
    GradientColor computeValue(Keyframe<GradientColor> keyframe, float keyframeProgress) {
        return interpolate(keyframe, keyframeProgress);
    }

    /**
     * Returns the interpolated color based on the current keyframe progress.
     */
    GradientColor interpolate(Keyframe<GradientColor> keyframe, float keyframeProgress) {
        // lerp overwrites colorValue in place rather than creating a new GradientColor.
        colorValue.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
        return colorValue;
    }
}
