package app.instant;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * The transform of a shape group as the animation file gives it: anchor point, position, scale
 * (1 is full size), rotation in degrees, opacity (0 to 100) and, for a repeater, the opacity of its
 * first and last copy (0 to 100). A missing value leaves that part of the transform out.
 */
public class TransformModel implements ContentModel {
    final KeyframeAnimation<PointF, PointF> anchorPoint;
    final KeyframeAnimation<PointF, PointF> position;
    final KeyframeAnimation<PointF, PointF> scale;
    final KeyframeAnimation<Float, Float> rotation;
    final KeyframeAnimation<Integer, Integer> opacity;
    final KeyframeAnimation<Float, Float> startOpacity;
    final KeyframeAnimation<Float, Float> endOpacity;

    public TransformModel(KeyframeAnimation<PointF, PointF> anchorPoint, KeyframeAnimation<PointF, PointF> position,
                          KeyframeAnimation<PointF, PointF> scale, KeyframeAnimation<Float, Float> rotation,
                          KeyframeAnimation<Integer, Integer> opacity, KeyframeAnimation<Float, Float> startOpacity,
                          KeyframeAnimation<Float, Float> endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    public TransformAnimation createAnimation() {
        return new TransformAnimation(this);
    }

    /**
     * A transform draws nothing itself: the group it belongs to applies it.
     */
    @Override
    public Node toContent(LottieDrawable drawable, BaseLayer layer) {
        return null;
    }
}
