/*
 * Holds Lottie GradientColor keyframes and, on createAnimation, hands them to a
 * GradientKeyframeAnimation; value and output types are both GradientColor.
 */
package app.instant;

import java.util.List;

public class ShapeKeyframeAnimation extends KeyframeAnimation<com.airbnb.lottie.model.content.GradientColor, com.airbnb.lottie.model.content.GradientColor> {
  public ShapeKeyframeAnimation(List<Keyframe<com.airbnb.lottie.model.content.GradientColor>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<com.airbnb.lottie.model.content.GradientColor, com.airbnb.lottie.model.content.GradientColor> createAnimation() {
    return new GradientKeyframeAnimation(keyframes);
  }
}
