/*
 * Draws a Lottie ellipse as a cached Path. The constructor turns the shape's size and position
 * into keyframe animations, registers them with the layer so they follow its progress, and listens
 * to them. Any value change marks the path stale and asks the drawable to redraw. getPath rebuilds
 * only when stale, from four cubic Bezier quarter-arcs around the origin. It then shifts the path
 * to the animated position and applies the simultaneous trim paths collected in attach.
 */
package app.instant;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

public class EllipseContent implements Content, PathShape, BaseKeyframeAnimation.AnimationListener {
    private final Path path = new Path();
    private final LottieDrawable drawable;
    private final CircleShape ellipseModel;
    /**
     * Cleared by any animation or trim change; getPath rebuilds only while this is false.
     */
    private boolean pathValid;
    private final BaseKeyframeAnimation<?, PointF> sizeAnimation;
    private final BaseKeyframeAnimation<?, PointF> positionAnimation;

    private final String name;
    /**
     * Filled by attach and applied to every rebuilt path.
     */
    private PathOpList trimPaths = new PathOpList();

    public EllipseContent(LottieDrawable lottieDrawable, BaseLayer layer, CircleShape ellipse) {
        name = ellipse.getName();
        drawable = lottieDrawable;
        sizeAnimation = ellipse.getSize().createAnimation();
        positionAnimation = ellipse.getPosition().createAnimation();
        ellipseModel = ellipse;
        layer.addAnimation(sizeAnimation);
        layer.addAnimation(positionAnimation);
        sizeAnimation.addListener(this);
        positionAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    private void invalidate() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void attach(List<Node> contentsBefore, List<Node> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Node content = contentsBefore.get(i);
            // Only SIMULTANEOUSLY trim paths placed before this shape are used, and listening to
            // them makes trim changes invalidate the path.
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPaths.addModifier(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }
        path.reset();
        // A hidden ellipse gives an empty path that stays cached until the next change.
        if (ellipseModel.isHidden()) {
            pathValid = true;
            return path;
        }
        PointF size = sizeAnimation.getValue();
        // Example: a size of 100 x 60 gives half-extents 50 and 30 and control offsets 27.614 and
        // 16.5684.
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;
        // Bezier control point offsets approximating a quarter ellipse
        float ovalMagicNumber = halfWidth * 0.55228f;
        float ovalMagicNumber2 = 0.55228f * halfHeight;

        path.reset();
        // Both branches start at the top point. The reversed one runs top, left, bottom, right
        // (counter-clockwise on screen, y down) and the other runs top, right, bottom, left.
        if (ellipseModel.isReversed()) {
            path.moveTo(0, -halfHeight);
            path.cubicTo(-ovalMagicNumber, -halfHeight, -halfWidth, -ovalMagicNumber2, -halfWidth, 0);
            path.cubicTo(-halfWidth, ovalMagicNumber2, -ovalMagicNumber, halfHeight, 0, halfHeight);
            path.cubicTo(ovalMagicNumber, halfHeight, halfWidth, ovalMagicNumber2, halfWidth, 0);
            path.cubicTo(halfWidth, -ovalMagicNumber2, ovalMagicNumber, -halfHeight, 0, -halfHeight);
        } else {
            path.moveTo(0, -halfHeight);
            path.cubicTo(ovalMagicNumber, -halfHeight, halfWidth, -ovalMagicNumber2, halfWidth, 0);
            path.cubicTo(halfWidth, ovalMagicNumber2, ovalMagicNumber, halfHeight, 0, halfHeight);
            path.cubicTo(-ovalMagicNumber, halfHeight, -halfWidth, ovalMagicNumber2, -halfWidth, 0);
            path.cubicTo(-halfWidth, -ovalMagicNumber2, -ovalMagicNumber, -halfHeight, 0, -halfHeight);
        }

        PointF position = positionAnimation.getValue();
        // The curves are built around (0, 0), so this offset makes position the ellipse's centre.
        path.offset(position.x, position.y);

        path.close();

        // Trims act on the final, positioned path.
        trimPaths.apply(path);
        pathValid = true;
        return path;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MathUtils2.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Only ELLIPSE_SIZE and POSITION are handled, each callback handed to its matching
        // animation; any other property is ignored.
        if (property == LottieProperty.ELLIPSE_SIZE) {
            sizeAnimation.setOwner((LottieValueCallback<PointF>)callback);
        } else if (property == LottieProperty.POSITION) {
            positionAnimation.setOwner((LottieValueCallback<PointF>)callback);
        }
    }
}
