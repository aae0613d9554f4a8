package com.airbnb.lottie.model.layer;

import app.instant.BaseKeyframeAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Lottie's BaseLayer: the layer whose progress drives the animations of its
 * contents.
 */
public class BaseLayer {
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    public void removeAnimation(BaseKeyframeAnimation<?, ?> animation) {
        animations.remove(animation);
    }

    /** Moves every animation of the layer to progress, from 0 (start) to 1 (end). */
    public void setProgress(float progress) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).setProgress(progress);
        }
    }
}
