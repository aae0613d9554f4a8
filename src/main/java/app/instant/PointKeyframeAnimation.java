/*
 * Interpolates a 2D point between a keyframe's start and end values, first letting the owner
 * supply a custom value.
 */
package app.instant;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends ItemList {
  private final PointF tempPoint = new PointF();

  public PointKeyframeAnimation(List keyframes) {
    super(keyframes);
  }

  public PointF getPointValue(Keyframe<PointF> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (owner != null) {
      PointF valueInternal = (PointF) owner.getValue(
          keyframe.startFrame,
          keyframe.endFrame.floatValue(),
          keyframe.startValue,
          keyframe.endValue,
          keyframeProgress,
          getLinearProgress(),
          getProgress());
      // If the owner returns null, the code falls back to straight-line interpolation.
      if (valueInternal != null) return valueInternal;
    }

    PointF startPoint = keyframe.startValue;
    PointF endPoint = keyframe.endValue;
    // Each axis is blended linearly: from (0, 0) to (10, 20) at progress 0.25 gives (2.5, 5).
    float x = startPoint.x + keyframeProgress * (endPoint.x - startPoint.x);
    float y = startPoint.y + keyframeProgress * (endPoint.y - startPoint.y);
    // The same PointF is reused on every call, so callers must copy it to keep a value.
    tempPoint.set(x, y);

    return tempPoint;
  }

  @Override
  public Object computeValue(Keyframe keyframe, float progress) {
    return getPointValue(keyframe, progress);
  }
}
