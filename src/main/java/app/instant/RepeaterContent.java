/*
 * Lottie content that draws a group of shapes several times, each copy with its own transform and
 * an opacity taken between a start and an end value. During visit it takes the contents before it
 * out of the shared list and wraps them in a ContentGroup. getPath, draw, attach and getBounds all
 * use that group, so visit must run first. The copies, offset and transform animations are
 * registered on the layer and notify this object, which invalidates the drawable on every value
 * change.
 */
package app.instant;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.KeyPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements ListVisitor, Content, PathShape, BaseKeyframeAnimation.AnimationListener, DrawableContent {
  private final Matrix matrix = new Matrix();
  private final Path path = new Path();

  private final LottieDrawable drawable;
  private final com.airbnb.lottie.model.layer.BaseLayer layer;

  private final TransformAnimation transform;
  private final BaseKeyframeAnimation<Float, Float> copies;
  private final BaseKeyframeAnimation<Float, Float> offset;

  private ContentGroup repeater;

  public RepeaterContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer, com.airbnb.lottie.model.content.g repeater) {
    this.drawable = drawable;
    this.layer = layer;

    name = repeater.a();
    hidden = repeater.e();

    copies = repeater.b().createAnimation();
    layer.addAnimation(copies);
    copies.addListener(this);

    offset = repeater.c().createAnimation();
    layer.addAnimation(offset);
    offset.addListener(this);

    transform = repeater.d().createAnimation();
    transform.addAnimationsToLayer(layer);
    transform.addListener(this);
  }

  private final String name;
  private final boolean hidden;

  /**
   * Runs only once: after the group exists, later visits are ignored.
   */
  @Override public void visit(ListIterator<Node> iterator) {
    if (repeater != null) {
      return;
    }

    // Walk the iterator backwards until we reach this repeater.
    while (iterator.hasPrevious() && iterator.previous() != this) ;

    List<Node> contentsAfterRepeater = new ArrayList<>();
    // Every element before the repeater is moved into the group and removed from the shared list.
    while (iterator.hasPrevious()) {
      contentsAfterRepeater.add(iterator.previous());
      iterator.remove();
    }

    // The elements were collected in reverse while walking backwards, so reversing restores their
    // original order.
    Collections.reverse(contentsAfterRepeater);
    this.repeater = new ContentGroup(drawable, layer, "Repeater", hidden, contentsAfterRepeater, null);
  }

  @Override public String getName() {
    return name;
  }

  @Override public void attach(List<Node> commonChildren, List<Node> contentsAfter) {
    repeater.attach(commonChildren, contentsAfter);
  }

  @Override public Path getPath() {
    Path pathFromRepeater = repeater.getPath();
    path.reset();

    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    // copies is truncated: copies 2.5 with offset 0.5 gives two passes, using the transforms at
    // 1.5 and then at 0.5.
    for (int i = (int) copies - 1; i >= 0; i--) {
      matrix.set(transform.getMatrix(i + offset));
      path.addPath(pathFromRepeater, matrix);
    }
    return path;
  }

  @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    // Opacities are stored as percentages, so 100 becomes 1.0.
    float startOpacity = this.transform.getStartOpacity().getValue() / 100f;
    float endOpacity = this.transform.getEndOpacity().getValue() / 100f;

    // Copies are drawn from the highest index down to 0. Each copy's transform is applied after
    // the parent matrix.
    for (int i = (int) copies - 1; i >= 0; i--) {
      matrix.set(parentMatrix);
      matrix.preConcat(this.transform.getMatrix(i + offset));

      // The fraction i/copies picks the copy's opacity between start and end. With copies 4, index
      // 3 uses fraction 0.75 and index 0 uses fraction 0. The result is scaled by parentAlpha and
      // then truncated to an int.
      float alpha = parentAlpha * MathUtils2.lerp(startOpacity, endOpacity, i / copies);
      repeater.draw(canvas, matrix, (int) alpha);
    }
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    repeater.getBounds(outBounds, parentMatrix, applyParents);
  }

  @Override public void onValueChanged() {
    drawable.invalidateSelf();
  }

  @Override public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MathUtils2.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  /**
   * The transform handles its own properties first. Otherwise only the copies and offset
   * properties are recognised, and any other property is ignored.
   */
  @Override public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
    if (transform.applyValueCallback(property, callback)) {
      return;
    } else if (property == com.airbnb.lottie.LottieProperty.REPEATER_COPIES) {
      copies.setOwner((LottieValueCallback<Float>) callback);
    } else if (property == com.airbnb.lottie.LottieProperty.REPEATER_OFFSET) {
      offset.setOwner((LottieValueCallback<Float>) callback);
    }
  }
}
