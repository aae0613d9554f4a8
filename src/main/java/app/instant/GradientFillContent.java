/*
 * Fills the combined outline of the path shapes that follow it in the same group with a linear or
 * radial gradient, drawn through a reused Path and Paint. The constructor builds four keyframe
 * animations (colors, opacity, start point, end point), registers each with the owning layer and
 * listens to each, so any value change invalidates the drawable. attach must run before draw or
 * getBounds, because it collects the shapes both of them combine. Shaders are cached by a key
 * built from the animations' quantized progress, so frames in the same buckets reuse one shader.
 * Value callbacks can override opacity, add a color filter, or replace the gradient colors.
 */
package app.instant;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.collection.LongSparseArray;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class GradientFillContent
        implements Content, BaseKeyframeAnimation.AnimationListener, DrawableContent {
    private final String name;
    private final BaseLayer layer;
    /**
     * Keys come from computeCacheKey; the int key is widened to the long key this array uses. The
     * radial cache below uses the same keys.
     */
    private final LongSparseArray<LinearGradient> linearGradientCache =
            new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialGradientCache =
            new LongSparseArray<>();
    /**
     * Shared by draw and getBounds; each resets it first, so it only holds the geometry of
     * whichever call ran last.
     */
    private final Path path = new Path();
    /**
     * Flag value 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private final Paint paint = new Paint(1);
    private final RectF bounds = new RectF();
    /**
     * Filled only by attach, in the order the shapes appear after this content.
     */
    private final List<PathShape> paths = new ArrayList<>();
    private final GradientType gradientType;
    private final BaseKeyframeAnimation<GradientColor, GradientColor> gradientColorAnimation;
    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    private final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    private final LottieDrawable drawable;
    /**
     * Number of buckets each animation's progress is split into for the cache key: composition
     * duration divided by 32, truncated. A 1000 ms composition gives 31. A duration under 32 gives
     * 0, so every key is 17 and one shader serves all progress.
     */
    private final int cacheSteps;
    private final boolean hidden;
    /**
     * Null until addValueCallback installs a color filter callback. Rebuilt or cleared on each
     * later call for that property.
     */
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    /**
     * Set through addValueCallback for GRADIENT_COLOR. When present, its colors replace the
     * animated ones in resolveColors.
     */
    private ColorCallback colorCallback;

    public GradientFillContent(
            LottieDrawable lottieDrawable,
            BaseLayer layer,
            GradientFill fill) {
        this.layer = layer;
        name = fill.getName();
        hidden = fill.isHidden();
        drawable = lottieDrawable;
        gradientType = fill.getGradientType();
        path.setFillType(fill.getFillType());
        cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / 32f);

        gradientColorAnimation = fill.getGradientColor().createAnimation();
        // Each animation is added to the layer so the layer advances its progress, and it reports
        // back through onValueChanged. The same pattern repeats for the other three animations.
        gradientColorAnimation.addListener(this);
        layer.addAnimation(gradientColorAnimation);

        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addListener(this);
        layer.addAnimation(opacityAnimation);

        startPointAnimation = fill.getStartPoint().createAnimation();
        startPointAnimation.addListener(this);
        layer.addAnimation(startPointAnimation);

        endPointAnimation = fill.getEndPoint().createAnimation();
        endPointAnimation.addListener(this);
        layer.addAnimation(endPointAnimation);
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void attach(List<Node> contentsBefore, List<Node> contentsAfter) {
        // Only contents after this one are scanned, and only PathShape nodes are kept; repeated
        // calls append again rather than replace.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Node content = contentsAfter.get(i);
            if (content instanceof PathShape) {
                paths.add((PathShape) content);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Returns before beginSection, so no section is left open for a hidden fill.
        if (hidden) {
            return;
        }
        L.beginSection("GradientFillContent#draw");

        // Clears the previous frame's geometry, then adds each shape already transformed by
        // parentMatrix into canvas space.
        path.reset();
        for (int i = 0; i < paths.size(); i++) {
            path.addPath(paths.get(i).getPath(), parentMatrix);
        }

        path.computeBounds(bounds, false);

        Shader shader;
        // Every gradient type other than LINEAR is drawn as radial.
        if (gradientType == GradientType.LINEAR) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }
        // Gradient points are in shape space, while the path was already transformed, so the
        // shader gets the same matrix. A cached shader is shared between frames, and it receives
        // the current matrix on every draw.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);

        // Read once into a local so the null check and the getValue call see the same animation.
        BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation = this.colorFilterAnimation;
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        // Opacity is 0 to 100 and parentAlpha is 0 to 255. For example, parentAlpha 255 and
        // opacity 50 give 255/255 × 50/100 × 255 = 127.5, which truncates to 127.
        float alpha = (parentAlpha / 255f * opacityAnimation.getValue() / 100f) * 255;
        // The clamp keeps the paint alpha within 0 to 255 if the opacity value falls outside 0 to
        // 100.
        paint.setAlpha(MathUtils2.clamp((int) alpha, 0, 255));
        canvas.drawPath(path, paint);
        L.endSection("GradientFillContent#draw");
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Rebuilds the same combined path as draw, so the bounds match what draw fills.
        path.reset();

        for (int i = 0; i < paths.size(); i++) {
            path.addPath(paths.get(i).getPath(), parentMatrix);
        }

        path.computeBounds(outBounds, false);

        // Pad the bounds by one pixel on each side.
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Builds the gradient cache key from the animation progress, quantized by cacheSteps.
     */
    private int computeCacheKey() {
        // Progress (0 to 1) is scaled by cacheSteps and rounded. With 31 steps, a progress of 0.5
        // gives round(15.5) = 16. A zero term is skipped so that it cannot multiply the hash to 0.
        // For start 16, end 0 and color 3: 17 × 31 × 16 = 8432, then 8432 × 31 × 3 = 784176.
        int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
        int colorProgress = Math.round(gradientColorAnimation.getProgress() * cacheSteps);
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    private LinearGradient createLinearGradient() {
        int hash = computeCacheKey();
        // On a hit, the shader built earlier for the same buckets is returned, even if the exact
        // animated values differ slightly.
        LinearGradient gradient = linearGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        GradientColor gradientColor = gradientColorAnimation.getValue();
        // When a color callback array has the same length, it is copied into the array returned by
        // GradientColor.getColors, rather than into a new one.
        int[] colors = resolveColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();

        gradient =
                new LinearGradient(
                        startPoint.x,
                        startPoint.y,
                        endPoint.x,
                        endPoint.y,
                        colors,
                        positions, Shader.TileMode.CLAMP);

        linearGradientCache.put(hash, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        int hash = computeCacheKey();
        RadialGradient gradient = radialGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = startPointAnimation.getValue();
        PointF endPoint = endPointAnimation.getValue();
        GradientColor gradientColor = gradientColorAnimation.getValue();
        int[] colors = resolveColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();
        float x0 = startPoint.x;
        float y0 = startPoint.y;
        float x1 = endPoint.x;
        float y1 = endPoint.y;
        // The radius is the distance from start to end; start (0,0) and end (3,4) give 5.
        float r = (float) Math.hypot(x1 - x0, y1 - y0);
        // RadialGradient rejects a radius that is not positive, so coincident points fall back to
        // a tiny radius.
        if (r <= 0) {
            r = 0.001f;
        }
        gradient =
                new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);

        radialGradientCache.put(hash, gradient);
        return gradient;
    }

    private int[] resolveColors(int[] colors) {
        if (colorCallback != null) {
            // Expects the callback to yield an Integer array; the elements are unboxed into the
            // int array.
            Integer[] callbackColors = (Integer[]) colorCallback.getValue();

            // With equal lengths, the incoming array is overwritten in place. Otherwise a new
            // array sized to the callback's colors is built, so the color count can differ from
            // the positions array.
            if (colors.length == callbackColors.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = callbackColors[i];
                }
            } else {
                colors = new int[callbackColors.length];
                for (int i = 0; i < callbackColors.length; i++) {
                    colors[i] = callbackColors[i];
                }
            }
        }
        return colors;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Key path matching is delegated, with this content passed as the node to match and
        // report.
        MathUtils2.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Opacity keeps its existing animation and only gets the callback as its owner; no
        // animation is added or removed.
        if (property == LottieProperty.OPACITY) {
            opacityAnimation.setOwner((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The previous filter animation is detached from the layer before being replaced, so
            // the layer stops advancing it. A null callback just removes it.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ColorCallback<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        } else if (property == LottieProperty.GRADIENT_COLOR) {
            if (colorCallback != null) {
                layer.removeAnimation(colorCallback);
            }

            if (callback == null) {
                colorCallback = null;
            } else {
                // Cache keys depend only on progress, so both caches are emptied here. Without
                // this, shaders built with the old colors would keep being returned.
                linearGradientCache.clear();
                radialGradientCache.clear();
                colorCallback = new ColorCallback<>(callback);
                colorCallback.addListener(this);
                layer.addAnimation(colorCallback);
            }
        }
    }
}
