package app.instant;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.KeyPathElement;

import java.util.List;

/**
 * Number helpers of the animation renderer, and key path matching for leaf contents.
 */
public class MathUtils2 {

    public static float lerp(float start, float end, float progress) {
        return start + progress * (end - start);
    }

    public static int lerp(int start, int end, float progress) {
        return (int) (start + progress * (end - start));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Adds the content to accumulator when keyPath fully resolves to its name at this depth.
     */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                      KeyPath currentPartialKeyPath, KeyPathElement content) {
        if (keyPath.c(content.getName(), depth)) {
            currentPartialKeyPath = currentPartialKeyPath.addKey(content.getName());
            accumulator.add(currentPartialKeyPath.resolve(content));
        }
    }
}
