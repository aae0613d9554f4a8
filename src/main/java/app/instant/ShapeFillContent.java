/*
 * Fills the combined outline of the path shapes that follow it in a layer, using a color and an
 * opacity taken from keyframe animations. The constructor registers both animations with the layer
 * and listens to them, so each value change invalidates the drawable. attach collects the sibling
 * paths once. draw and getBounds then rebuild one shared Path from them in the parent matrix's
 * space on every call. addValueCallback lets callers override color or opacity, and add or remove
 * a color filter.
 */
package app.instant;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeFill;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class ShapeFillContent
        implements Content, BaseKeyframeAnimation.AnimationListener, DrawableContent {
    /**
     * A reused scratch path that draw and getBounds both reset and refill.
     */
    private final Path path = new Path();
    /**
     * Flag 1 turns on anti-aliasing.
     */
    private final Paint fillPaint = new Paint(1);

    private final List<PathShape> pathContents = new ArrayList<>();
    private final BaseLayer layer;
    private final String contentName;

    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;

    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    private final boolean hidden;
    private final LottieDrawable lottieDrawable;

    public ShapeFillContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeFill fill) {
        this.layer = layer;
        contentName = fill.getName();
        hidden = fill.isHidden();
        this.lottieDrawable = lottieDrawable;

        // Without both a color and an opacity the constructor stops here. Both animations stay
        // null, nothing is registered with the layer, and the path keeps its default fill type.
        if (fill.getColor() == null || fill.getOpacity() == null) {
            colorAnimation = null;
            opacityAnimation = null;
            return;
        }

        path.setFillType(fill.getFillType());

        colorAnimation = fill.getColor().createAnimation();
        colorAnimation.addListener(this);
        layer.addAnimation(colorAnimation);

        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addListener(this);
        layer.addAnimation(opacityAnimation);
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void attach(
            List<Node> contentsBefore, List<Node> contentsAfter) {
        // Only PathShape siblings that come after this fill are collected, in their order.
        // contentsBefore is ignored.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Node content = contentsAfter.get(i);
            if (content instanceof PathShape) {
                pathContents.add((PathShape) content);
            }
        }
    }

    @Override
    public String getName() {
        return contentName;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden fill returns before the trace section is opened, so no begin is left without
        // its end.
        if (hidden) {
            return;
        }

        L.beginSection("FillContent#draw");

        fillPaint.setColor(((IntegerKeyframeAnimation) colorAnimation).getCurrentIntValue());

        // Combines the parent alpha (0 to 255) with the opacity (0 to 100). A parent alpha of 255
        // with opacity 50 gives 255/255 × 50/100 × 255 = 127.5, which is truncated to 127.
        int alpha = (int) ((parentAlpha / 255f * (float) opacityAnimation.getValue() / 100f) * 255);
        fillPaint.setAlpha(MathUtils2.clamp(alpha, 0, 255));

        // When no filter animation exists, the paint's current color filter is left as it is.
        if (colorFilterAnimation != null) {
            fillPaint.setColorFilter(colorFilterAnimation.getValue());
        }

        // Each sibling path is transformed by parentMatrix as it is added, so the drawn shape is
        // in canvas space.
        path.reset();
        for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
        }

        canvas.drawPath(path, fillPaint);

        L.endSection("FillContent#draw");
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        path.reset();
        for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
        }
        // The bounds are computed with exact set to false, that is, from the path's control
        // points.
        path.computeBounds(outBounds, false);

        // Expand the bounds by one unit on each side.
        outBounds.set(
                outBounds.left - 1,
                outBounds.top - 1,
                outBounds.right + 1,
                outBounds.bottom + 1);
    }

    @Override
    public void resolveKeyPath(
            KeyPath keyPath,
            int depth,
            List<KeyPath> accumulator,
            KeyPath currentPartialKeyPath) {
        MathUtils2.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(
            T property, LottieValueCallback<T> callback) {
        // Color and opacity callbacks are handed to the existing animations, while a color filter
        // gets a fresh callback-driven animation instead. Any other property is ignored.
        if (property == LottieProperty.COLOR) {
            colorAnimation.setOwner((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.OPACITY) {
            opacityAnimation.setOwner((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            if (colorFilterAnimation != null) {
                // The old filter animation is removed from the layer first, so the layer does not
                // keep updating a replaced one.
                layer.removeAnimation(colorFilterAnimation);
            }

            // A null callback clears the filter animation.
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ColorCallback<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }
}
