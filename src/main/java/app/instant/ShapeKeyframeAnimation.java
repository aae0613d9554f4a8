package app.instant;

import java.util.List;

public class ShapeKeyframeAnimation extends KeyframeAnimation<com.airbnb.lottie.model.content.c, com.airbnb.lottie.model.content.c> {
  public ShapeKeyframeAnimation(List<Keyframe<com.airbnb.lottie.model.content.c>> keyframes) {
    super(keyframes);
  }

  /**
   * Returns a new GradientKeyframeAnimation over the same keyframes on every call.
   */
  @Override public BaseKeyframeAnimation<com.airbnb.lottie.model.content.c, com.airbnb.lottie.model.content.c> createAnimation() {
    return new GradientKeyframeAnimation(keyframes);
  }
}
