/*
 * Builds two lists of keyframe animations for a list of masks, one created from each mask's b()
 * and one from its c(), so index i in either list belongs to masks.get(i).
 */
package app.instant;

import android.graphics.Path;

import com.airbnb.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskGroup {
    private final List<Mask> masks;
    private final List<BaseKeyframeAnimation<com.airbnb.lottie.model.content.h, Path>>    pathKeyframes;
    private final List<BaseKeyframeAnimation<Integer, Integer>> opacityKeyframes;

    /**
     * The mask list is kept as given, not copied. Both animation lists are sized to it and filled
     * in the same order.
     */
    public MaskGroup(List<Mask> masks) {
        this.masks = masks;
        this.pathKeyframes = new ArrayList<>(masks.size());
        this.opacityKeyframes = new ArrayList<>(masks.size());

        for (int i = 0; i < masks.size(); i++) {
            pathKeyframes.add(masks.get(i).b().createAnimation());
            opacityKeyframes.add(masks.get(i).c().createAnimation());
        }
    }

    public List<Mask> getMasks() {
        return masks;
    }

    public List<BaseKeyframeAnimation<com.airbnb.lottie.model.content.h, Path>> getMaskPaths() {
        return pathKeyframes;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getMaskOpacities() {
        return opacityKeyframes;
    }
}
