/*
 * Integer keyframe holder whose createAnimation wraps its keyframes in an
 * IntegerKeyframeAnimation; the no-argument constructor passes 100 upward.
 */
package app.instant;

import java.util.List;

public class IntegerKeyframeAnimation3 extends KeyframeAnimation<Integer, Integer> {
  public IntegerKeyframeAnimation3() {
    super(100);
  }

  public IntegerKeyframeAnimation3(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
    return new IntegerKeyframeAnimation(keyframes);
  }
}
