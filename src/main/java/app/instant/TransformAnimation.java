package app.instant;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a {@link TransformModel}: the matrix and opacity of a group at the layer's progress.
 */
public class TransformAnimation {
    private final Matrix matrix = new Matrix();
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();
    private final BaseKeyframeAnimation<?, PointF> anchorPoint;
    private final BaseKeyframeAnimation<?, PointF> position;
    private final BaseKeyframeAnimation<?, PointF> scale;
    private final BaseKeyframeAnimation<?, Float> rotation;
    private final BaseKeyframeAnimation<?, Integer> opacity;
    private final BaseKeyframeAnimation<?, Float> startOpacity;
    private final BaseKeyframeAnimation<?, Float> endOpacity;

    TransformAnimation(TransformModel model) {
        anchorPoint = create(model.anchorPoint);
        position = create(model.position);
        scale = create(model.scale);
        rotation = create(model.rotation);
        opacity = create(model.opacity);
        startOpacity = create(model.startOpacity);
        endOpacity = create(model.endOpacity);
    }

    private <V, O> BaseKeyframeAnimation<V, O> create(KeyframeAnimation<V, O> value) {
        if (value == null) {
            return null;
        }
        BaseKeyframeAnimation<V, O> animation = value.createAnimation();
        animations.add(animation);
        return animation;
    }

    public void addAnimationsToLayer(BaseLayer layer) {
        for (int i = 0; i < animations.size(); i++) {
            layer.addAnimation(animations.get(i));
        }
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).addListener(listener);
        }
    }

    /** Opacity from 0 to 100, or null when the transform has none. */
    public BaseKeyframeAnimation<?, Integer> getOpacity() {
        return opacity;
    }

    /** A repeater's opacity of its first copy, from 0 to 100. */
    public BaseKeyframeAnimation<?, Float> getStartOpacity() {
        return startOpacity;
    }

    /** A repeater's opacity of its last copy, from 0 to 100. */
    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
        return endOpacity;
    }

    /**
     * Moves to the position, rotates and scales around it, with the anchor point at the origin.
     * The same Matrix is returned on every call.
     */
    public Matrix getMatrix() {
        matrix.reset();
        if (position != null) {
            PointF value = position.getValue();
            matrix.preTranslate(value.x, value.y);
        }
        if (rotation != null) {
            matrix.preRotate(rotation.getValue());
        }
        if (scale != null) {
            PointF value = scale.getValue();
            matrix.preScale(value.x, value.y);
        }
        if (anchorPoint != null) {
            PointF value = anchorPoint.getValue();
            matrix.preTranslate(-value.x, -value.y);
        }
        return matrix;
    }

    /**
     * The matrix of a repeater's copy number amount: the position times amount, the scale to the
     * power amount and the rotation times amount around the anchor point. The same Matrix is
     * returned on every call.
     */
    public Matrix getMatrix(float amount) {
        matrix.reset();
        if (position != null) {
            PointF value = position.getValue();
            matrix.preTranslate(value.x * amount, value.y * amount);
        }
        if (scale != null) {
            PointF value = scale.getValue();
            matrix.preScale((float) Math.pow(value.x, amount), (float) Math.pow(value.y, amount));
        }
        if (rotation != null) {
            PointF anchor = anchorPoint == null ? new PointF() : anchorPoint.getValue();
            matrix.preRotate(rotation.getValue() * amount, anchor.x, anchor.y);
        }
        return matrix;
    }

    /**
     * Makes callback supply the transform value that property names; false when property is no
     * part of this transform.
     */
    @SuppressWarnings("unchecked")
    public <T> boolean applyValueCallback(T property, LottieValueCallback<T> callback) {
        if (property == LottieProperty.TRANSFORM_ANCHOR_POINT && anchorPoint != null) {
            anchorPoint.setOwner((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperty.TRANSFORM_POSITION && position != null) {
            position.setOwner((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperty.TRANSFORM_SCALE && scale != null) {
            scale.setOwner((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperty.TRANSFORM_ROTATION && rotation != null) {
            rotation.setOwner((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.TRANSFORM_OPACITY && opacity != null) {
            opacity.setOwner((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.TRANSFORM_START_OPACITY && startOpacity != null) {
            startOpacity.setOwner((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.TRANSFORM_END_OPACITY && endOpacity != null) {
            endOpacity.setOwner((LottieValueCallback<Float>) callback);
        } else {
            return false;
        }
        return true;
    }
}
