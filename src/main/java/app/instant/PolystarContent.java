/*
 * Builds and caches an Android Path for a Lottie star or polygon whose point count, position,
 * rotation, radii and roundedness are keyframe animations. The constructor creates these
 * animations, registers them with the layer and listens to each one. Any value change clears the
 * cache and invalidates the drawable, so getPath rebuilds on its next call. getPath draws the
 * outline around the origin, offsets it by the animated position, then applies the simultaneous
 * trim paths gathered in attach. Inner radius and inner roundedness exist only for stars and are
 * null for polygons.
 */
package app.instant;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

/**
 * Converts {@link PolystarShape}s to {@link Path}s.
 */
public class PolystarContent implements Content, PathShape, BaseKeyframeAnimation.AnimationListener {

  private final String name;
  private final LottieDrawable drawable;
  private final PolystarShape.Type type;
  private final boolean hidden;
  /**
   * A single Path reused across rebuilds: getPath resets and refills it, so callers get the same
   * instance every time.
   */
  private final Path path = new Path();
  private final BaseKeyframeAnimation<?, Float> pointsAnimation;
  private final BaseKeyframeAnimation<?, PointF> positionAnimation;
  private final BaseKeyframeAnimation<?, Float> rotationAnimation;
  private final BaseKeyframeAnimation<?, Float> innerRadiusAnimation;
  private final BaseKeyframeAnimation<?, Float> outerRadiusAnimation;
  private final BaseKeyframeAnimation<?, Float> innerRoundednessAnimation;
  private final BaseKeyframeAnimation<?, Float> outerRoundednessAnimation;

  /**
   * True while path reflects the current animation values; invalidate clears it.
   */
  private boolean pathCached;

  /**
   * Holds only trim paths of type SIMULTANEOUSLY, collected in attach and applied to the finished
   * outline in getPath.
   */
  private PathOpList pathOperations = new PathOpList();

  public PolystarContent(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.BaseLayer layer, PolystarShape polystarShape) {
    this.drawable = lottieDrawable;
    name = polystarShape.getName();
    type = polystarShape.getType();
    hidden = polystarShape.isHidden();
    pointsAnimation = polystarShape.getPoints().createAnimation();
    positionAnimation = polystarShape.getPosition().createAnimation();
    rotationAnimation = polystarShape.getRotation().createAnimation();
    outerRadiusAnimation = polystarShape.getOuterRadius().createAnimation();
    outerRoundednessAnimation = polystarShape.getOuterRoundedness().createAnimation();
    // Inner animations are created only for stars; code that reads them for a polygon must allow
    // for null.
    if (type == PolystarShape.Type.STAR) {
      innerRadiusAnimation = polystarShape.getInnerRadius().createAnimation();
      innerRoundednessAnimation = polystarShape.getInnerRoundedness().createAnimation();
    } else {
      innerRadiusAnimation = null;
      innerRoundednessAnimation = null;
    }

    layer.addAnimation(pointsAnimation);
    layer.addAnimation(positionAnimation);
    layer.addAnimation(rotationAnimation);
    layer.addAnimation(outerRadiusAnimation);
    layer.addAnimation(outerRoundednessAnimation);
    if (type == PolystarShape.Type.STAR) {
      layer.addAnimation(innerRadiusAnimation);
      layer.addAnimation(innerRoundednessAnimation);
    }
    // Every animation reports changes to this object, so any animated property invalidates the
    // cached path.
    pointsAnimation.addListener(this);
    positionAnimation.addListener(this);
    rotationAnimation.addListener(this);
    outerRadiusAnimation.addListener(this);
    outerRoundednessAnimation.addListener(this);
    if (type == PolystarShape.Type.STAR) {
      innerRadiusAnimation.addListener(this);
      innerRoundednessAnimation.addListener(this);
    }
  }

  @Override public void onValueChanged() {
    invalidate();
  }

  private void invalidate() {
    pathCached = false;
    drawable.invalidateSelf();
  }

  @Override
  public void attach(List<Node> contents, List<Node> contentsAfter) {
    for (int i = 0; i < contents.size(); i++) {
      Node content = contents.get(i);
      // Only simultaneous trims from the contents are kept, and contentsAfter is not read; the
      // shape also listens to each kept trim so trim changes rebuild the path.
      if (content instanceof TrimPathContent) {
        TrimPathContent trimPath = (TrimPathContent) content;
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
          pathOperations.addModifier(trimPath);
          trimPath.addListener(this);
        }
      }
    }
  }

  @Override public Path getPath() {
    if (pathCached) {
      return path;
    }
    path.reset();

    // A hidden shape caches an empty path and skips both drawing and trim operations.
    if (hidden) {
      pathCached = true;
      return path;
    }

    switch (type) {
      case STAR:
        addStarPath();
        break;
      case POLYGON:
        addPolygonPath();
        break;
    }

    path.close();
    // Trims run on the final outline, after the position offset applied inside the add methods.
    pathOperations.apply(path);

    pathCached = true;
    return path;
  }

  @Override public String getName() {
    return name;
  }

  private void addStarPath() {
    float points = pointsAnimation.getValue();
    BaseKeyframeAnimation<?, Float> floatBaseKeyframeAnimation = rotationAnimation;
    float rotationF = (floatBaseKeyframeAnimation == null ? 0f : floatBaseKeyframeAnimation.getValue());
    // Subtracting 90 degrees puts the first point straight up at rotation 0, because Android's y
    // axis grows downward.
    double currentAngle = Math.toRadians(rotationF - 90.0);
    float anglePerPoint = (float) (2 * Math.PI / points);
    float halfAnglePerPoint = anglePerPoint / 2f;
    // The fractional part of the point count is the partial point. For example, 5.5 points gives
    // anglePerPoint ≈ 1.142 rad, half ≈ 0.571 and a partial amount of 0.5, so the start angle
    // advances by 0.571 × 0.5 ≈ 0.286 rad.
    float partialPointAmount = points - (int) points;
    if (partialPointAmount != 0) {
      currentAngle += halfAnglePerPoint * (1f - partialPointAmount);
    }

    float outerRadius = outerRadiusAnimation.getValue();
    float innerRadius = innerRadiusAnimation.getValue();
    float innerRoundedness = innerRoundednessAnimation != null ? innerRoundednessAnimation.getValue()/100f : 0f;
    float outerRoundedness = outerRoundednessAnimation != null ? outerRoundednessAnimation.getValue()/100f : 0f;

    float x;
    float y;
    float previousX;
    float previousY;
    float partialPointRadius = 0;

    if (partialPointAmount != 0) {
      // The partial point's radius lies between the inner and outer radius in proportion to the
      // partial amount: inner 20, outer 50 and partial 0.5 give 35.
      partialPointRadius = innerRadius + (outerRadius - innerRadius) * partialPointAmount;
      x = (float) (partialPointRadius * Math.cos(currentAngle));
      y = (float) (partialPointRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += anglePerPoint * partialPointAmount / 2f;
    } else {
      x = (float) (outerRadius * Math.cos(currentAngle));
      y = (float) (outerRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += halfAnglePerPoint;
    }

    boolean longSegment = false;
    // Two vertices per whole or partial point: 5.5 points gives ceil 6 × 2 = 12 segments. The
    // shortened step before the last vertex makes the angles sum to a full turn, so the last
    // vertex lands back on the starting point.
    double numPoints = Math.ceil(points) * 2;
    for (int i = 0; i < numPoints; i++) {
      // longSegment starts false, so the first vertex uses the inner radius and later vertices
      // alternate between inner and outer.
      float radius = longSegment ? outerRadius : innerRadius;
      float dTheta = halfAnglePerPoint;
      if (partialPointRadius != 0 && i == numPoints - 2) {
        dTheta = anglePerPoint * partialPointAmount / 2f;
      }
      if (partialPointRadius != 0 && i == numPoints - 1) {
        radius = partialPointRadius;
      }
      previousX = x;
      previousY = y;
      x = (float) (radius * Math.cos(currentAngle));
      y = (float) (radius * Math.sin(currentAngle));

      // With both roundedness values at zero, the edges are straight lines; otherwise each edge
      // becomes a cubic curve.
      if (innerRoundedness == 0 && outerRoundedness == 0) {
        path.lineTo(x, y);
      } else {
        // Each control direction is the radius angle minus 90 degrees, which is perpendicular to
        // the radius at that end. It is scaled by that end's radius, its roundedness and
        // starMagicNumber.
        float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
        float cp1Dx = (float) Math.cos(cp1Theta);
        float cp1Dy = (float) Math.sin(cp1Theta);

        float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
        float cp2Dx = (float) Math.cos(cp2Theta);
        float cp2Dy = (float) Math.sin(cp2Theta);

        float cp1Roundedness = longSegment ? innerRoundedness : outerRoundedness;
        float cp2Roundedness = longSegment ? outerRoundedness : innerRoundedness;
        float cp1Radius = (longSegment ? innerRadius : outerRadius);
        float cp2Radius = (longSegment ? outerRadius : innerRadius);

        float cp1x = cp1Radius * cp1Roundedness * starMagicNumber * cp1Dx;
        float cp1y = cp1Radius * cp1Roundedness * starMagicNumber * cp1Dy;
        float cp2x = cp2Radius * cp2Roundedness * starMagicNumber * cp2Dx;
        float cp2y = cp2Radius * cp2Roundedness * starMagicNumber * cp2Dy;

        // On a partial star the handles touching the partial point, on the first and last
        // segments, shrink by the partial amount so its smaller corner is rounded to match.
        if (partialPointAmount != 0) {
          if (i == 0) {
            cp1x *= partialPointAmount;
            cp1y *= partialPointAmount;
          } else if (i == numPoints - 1) {
            cp2x *= partialPointAmount;
            cp2y *= partialPointAmount;
          }
        }

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      }

      currentAngle += dTheta;
      longSegment = !longSegment;
    }

    // The outline is built around the origin and moved to the animated position only at the end.
    PointF position = positionAnimation.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  private void addPolygonPath() {
    // The point count is floored, so 5.7 draws a pentagon; 6 points gives steps of 60 degrees.
    int numPoints = (int) Math.floor(pointsAnimation.getValue());
    BaseKeyframeAnimation<?, Float> floatBaseKeyframeAnimation = rotationAnimation;
    float rotationF = (floatBaseKeyframeAnimation == null ? 0f : floatBaseKeyframeAnimation.getValue());
    double previousAngle = Math.toRadians(rotationF - 90.0);
    double anglePerPoint = (float) (2 * Math.PI / numPoints);
    float outerRoundedness = outerRoundednessAnimation.getValue() / 100f;
    float radius = outerRadiusAnimation.getValue();

    float x;
    float y;
    float previousX = (float) (radius * Math.cos(previousAngle));
    float previousY = (float) (radius * Math.sin(previousAngle));
    path.moveTo(previousX, previousY);
    previousAngle += anglePerPoint;

    // numPoints is already whole, so the loop runs exactly numPoints times, and the last vertex,
    // at start plus a full turn, returns to the first.
    for (int i = 0; i < Math.ceil(numPoints); i++) {
      x = (float) (radius * Math.cos(previousAngle));
      y = (float) (radius * Math.sin(previousAngle));

      // Polygon corners use the outer radius at both ends of each edge, scaled by
      // polystarMagicNumber.
      if (outerRoundedness != 0) {
        float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
        float cp1Dx = (float) Math.cos(cp1Theta);
        float cp1Dy = (float) Math.sin(cp1Theta);

        float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
        float cp2Dx = (float) Math.cos(cp2Theta);
        float cp2Dy = (float) Math.sin(cp2Theta);

        float cp1x = radius * outerRoundedness * polystarMagicNumber * cp1Dx;
        float cp1y = radius * outerRoundedness * polystarMagicNumber * cp1Dy;
        float cp2x = radius * outerRoundedness * polystarMagicNumber * cp2Dx;
        float cp2y = radius * outerRoundedness * polystarMagicNumber * cp2Dy;

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      } else {
        path.lineTo(x, y);
      }

      previousX = x;
      previousY = y;
      previousAngle += anglePerPoint;
    }

    PointF position = positionAnimation.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  private static final float polystarMagicNumber = 0.25f;

  // Control point scale for rounded star corners
  private static final float starMagicNumber = 0.47829f;

  /**
   * Key path matching is delegated to MathUtils2 with this content as the target.
   */
  @Override public void resolveKeyPath(com.airbnb.lottie.model.KeyPath keyPath, int depth, List<com.airbnb.lottie.model.KeyPath> accumulator, com.airbnb.lottie.model.KeyPath currentPartialKeyPath) {
    MathUtils2.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  /**
   * Each property is routed to the animation it overrides. Inner radius and inner roundedness
   * callbacks are ignored for polygons because those animations are null, and unmatched properties
   * are ignored too.
   */
  @Override public <T> void addValueCallback(T publicproperty, LottieValueCallback<T> callback) {
    if (publicproperty == com.airbnb.lottie.LottieProperty.POLYSTAR_POINTS) {
      pointsAnimation.setOwner((LottieValueCallback<Float>) callback);
    } else if (publicproperty == com.airbnb.lottie.LottieProperty.POLYSTAR_ROTATION) {
      rotationAnimation.setOwner((LottieValueCallback<Float>) callback);
    } else if (publicproperty == com.airbnb.lottie.LottieProperty.POSITION) {
      positionAnimation.setOwner((LottieValueCallback<PointF>) callback);
    } else if (publicproperty == com.airbnb.lottie.LottieProperty.POLYSTAR_INNER_RADIUS && innerRadiusAnimation != null) {
      innerRadiusAnimation.setOwner((LottieValueCallback<Float>) callback);
    } else if (publicproperty == com.airbnb.lottie.LottieProperty.POLYSTAR_OUTER_RADIUS) {
      outerRadiusAnimation.setOwner((LottieValueCallback<Float>) callback);
    } else if (publicproperty == com.airbnb.lottie.LottieProperty.POLYSTAR_INNER_ROUNDEDNESS && innerRoundednessAnimation != null) {
      innerRoundednessAnimation.setOwner((LottieValueCallback<Float>) callback);
    } else if (publicproperty == com.airbnb.lottie.LottieProperty.POLYSTAR_OUTER_ROUNDEDNESS) {
      outerRoundednessAnimation.setOwner((LottieValueCallback<Float>) callback);
    }
  }
}
