package app.instant;

import java.util.Collections;
import java.util.List;

/**
 * An animatable value as the animation file gives it: its keyframes, or one value that does not
 * change. createAnimation makes the animation that plays it.
 */
public abstract class KeyframeAnimation<V, O> {
    final List<Keyframe<V>> keyframes;

    KeyframeAnimation(V value) {
        this(Collections.singletonList(new Keyframe<>(value)));
    }

    KeyframeAnimation(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract BaseKeyframeAnimation<V, O> createAnimation();
}
