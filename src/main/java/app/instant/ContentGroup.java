/*
 * Groups animation content nodes under one optional transform so they act as a single drawable,
 * path-producing and key-path-searchable node. The constructor builds children from a ShapeGroup's
 * models, links the transform's animations to the layer and lets ListVisitor children walk the
 * list. draw, getPath and getBounds then combine the children from last to first using the group
 * matrix. The returned Matrix and Path are reused fields that the next call overwrites, so callers
 * must not keep them.
 */
package app.instant;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.KeyPathElement;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup implements PathShape,
  BaseKeyframeAnimation.AnimationListener,
  DrawableContent,
  Content {
  private final String name;
  private final List<Node> contents;
  private final LottieDrawable drawable;
  private List<PathShape> pathContents;
  private TransformAnimation transform;
  private final boolean hidden;

  ContentGroup(LottieDrawable lottieDrawable, BaseLayer layer, String name, boolean hidden, List<Node> content, TransformModel transform) {
    this.name = name;
    this.drawable = lottieDrawable;
    this.hidden = hidden;
    this.contents = content;

    // The transform's animations are added to the layer, and this group listens to them so
    // onValueChanged can invalidate the drawable.
    if(transform != null) {
        this.transform = transform.createAnimation();
        this.transform.addAnimationsToLayer(layer);
        this.transform.addListener(this);
    }

    // ListVisitor nodes are gathered in reverse and then read from the end, so visit runs in the
    // original content order; each call gets a fresh iterator positioned after the last element.
    List<ListVisitor> itemList = new ArrayList<>();
    for (int i = content.size() - 1; i >= 0; i--) {
      Node node = content.get(i);
      if (node instanceof ListVisitor) {
        itemList.add((ListVisitor) node);
      }
    }
    for (int i = itemList.size() - 1; i >= 0; i--) {
      itemList.get(i).visit(content.listIterator(content.size()));
    }
  }

  public ContentGroup(
    LottieDrawable lottieDrawable,
    BaseLayer layer,
    ShapeGroup shapeGroup) {
    this(lottieDrawable, layer, shapeGroup.a(), shapeGroup.c(), createContents(lottieDrawable, layer, shapeGroup.b()), findTransformContent(shapeGroup.b()));
  }

  private static List<Node> createContents(LottieDrawable drawable, BaseLayer layer, List<ContentModel> contentModels) {
    List<Node> contents = new ArrayList<>(contentModels.size());
    for (int i = 0; i < contentModels.size(); i++) {
      Node content = contentModels.get(i).toContent(drawable, layer);
      if (content != null) {
        contents.add(content);
      }
    }
    return contents;
  }

  /**
   * Searches a list of content models for a transform content model and returns it.
   */
  static TransformModel findTransformContent(List<ContentModel> contentModels) {
    for (int i = 0; i < contentModels.size(); i++) {
      ContentModel contentModel = contentModels.get(i);
      if (contentModel instanceof TransformModel) {
        return (TransformModel) contentModel;
      }
    }
    return null;
  }

  @Override
  public void onValueChanged() {
    drawable.invalidateSelf();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void attach(List<Node> toAdd, List<Node> realSiblingContainers) {
    // Children attach from last to first: each gets toAdd plus the siblings after it, and the
    // sublist of siblings before it. For contents [A, B, C] and toAdd [X], C gets ([X], [A, B]), B
    // gets ([X, C], [A]) and A gets ([X, C, B], []).
    List<Node> myContentsCopy = new ArrayList<>(toAdd.size() + contents.size());
    myContentsCopy.addAll(toAdd);
    for (int i = contents.size() - 1; i >= 0; i--) {
      Node content = contents.get(i);
      content.attach(myContentsCopy, contents.subList(0, i));
      myContentsCopy.add(content);
    }
  }

  List<PathShape> getPathContents() {
    // Built on the first call and cached; later changes to contents are not reflected.
    if (pathContents == null) {
      pathContents = new ArrayList<>();
      for (int i = 0; i < contents.size(); i++) {
        Node content = contents.get(i);
        if (content instanceof PathShape) {
          pathContents.add((PathShape) content);
        }
      }
    }
    return pathContents;
  }

  /**
   * Without a transform this returns the shared matrix field reset to identity, which getPath,
   * draw and getBounds also overwrite.
   */
  Matrix getMatrix() {
    if (transform != null) {
      return transform.getMatrix();
    }
    matrix.reset();
    return matrix;
  }

  private final Matrix matrix = new Matrix();
  private final Path path = new Path();

  @Override
  public Path getPath() {
    matrix.reset();

    if (transform != null) {
      matrix.set(transform.getMatrix());
    }

    path.reset();
    if (hidden) {
      return path;
    }

    // A hidden group yields an empty path; otherwise children are added last to first, each
    // transformed only by this group's own matrix, not by any parent.
    for (int i = contents.size() - 1; i >= 0; i--) {
      Node content = contents.get(i);
      if (content instanceof PathShape) {
        path.addPath(((PathShape) content).getPath(), matrix);
      }
    }
    return path;
  }

  private Paint contentPaint = new Paint();
  private RectF layerBounds = new RectF();
  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    if (hidden) {
      return;
    }

    matrix.set(parentMatrix);

    if (transform != null) {
      matrix.preConcat(transform.getMatrix());

      // Opacity is a percentage, missing means 100; the expression reduces to opacity / 100 *
      // parentAlpha, so opacity 50 with parentAlpha 200 gives 100.
      Integer startValue = transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();
      parentAlpha = (int) (startValue.intValue() / 100f * parentAlpha / 255f * 255);
    }

    // Render into an off-screen layer only when needed.
    boolean isRenderingWithLayers = drawable.d()
        && hasMultipleContents()
        && parentAlpha != 255;

    // Drawing several children each at partial alpha would let overlapping ones show through each
    // other, so they are rendered into one layer whose paint carries the alpha.
    if (isRenderingWithLayers) {
      layerBounds.set(0, 0, 0, 0);
      // getBounds rewrites the matrix field with the same parent-times-transform value computed
      // above, so the child loop below still sees the right matrix.
      getBounds(layerBounds, parentMatrix, true);

      contentPaint.setAlpha(parentAlpha);
      canvas.saveLayer(layerBounds, contentPaint);
    }

    if (isRenderingWithLayers) {
      // The layer already applies the alpha, so children draw fully opaque to avoid applying it
      // twice.
      parentAlpha = 255;
    }

    // Children draw from last to first, so the first content ends up on top.
    for (int i = contents.size() - 1; i >= 0; i--) {
      Object content = contents.get(i);
      if (content instanceof DrawableContent) {
        ((DrawableContent) content).draw(canvas, matrix, parentAlpha);
      }
    }

    if (isRenderingWithLayers) {
      canvas.restore();
    }
  }

  private boolean hasMultipleContents() {
    int total = 0;
    for (int i = 0; i < contents.size(); i++) {
      Node node = contents.get(i);
      if (node instanceof DrawableContent) {
        total++;
        if (total >= 2) {
          return true;
        }
      }
    }
    return false;
  }

  private final RectF tempBounds = new RectF();

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    matrix.set(parentMatrix);
    if (transform != null) {
      matrix.preConcat(transform.getMatrix());
    }

    // RectF.union ignores an empty rectangle, so an outBounds cleared to zeros by the caller is
    // replaced by the first non-empty child bounds rather than stretched to the origin.
    tempBounds.set(0, 0, 0, 0);
    for (int i = contents.size() - 1; i >= 0; i--) {
      Node content = contents.get(i);
      if (content instanceof DrawableContent) {
        ((DrawableContent) content).getBounds(tempBounds, matrix, applyParents);
        outBounds.union(tempBounds);
      }
    }
  }

  @Override
  public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    if (!keyPath.a(getName(), depth)) {
      return;
    }

    // The group named __container adds no key and is never itself put into the accumulator, but
    // its children are still searched.
    if (!"__container".equals(getName())) {
      currentPartialKeyPath = currentPartialKeyPath.addKey(getName());

      if (keyPath.c(getName(), depth)) {
        accumulator.add(currentPartialKeyPath.resolve(this));
      }
    }

    if (keyPath.d(getName(), depth)) {
      int newDepth = depth + keyPath.b(getName(), depth);
      for (int i = 0; i < contents.size(); i++) {
        Node content = contents.get(i);
        if (content instanceof KeyPathElement) {
          ((KeyPathElement) content).resolveKeyPath(keyPath, newDepth, accumulator, currentPartialKeyPath);
        }
      }
    }
  }

  @Override
  public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
    if (transform != null) {
      transform.applyValueCallback(property, callback);
    }
  }
}
