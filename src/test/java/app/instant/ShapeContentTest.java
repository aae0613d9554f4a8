/*
 * Builds small groups of animation contents by hand, draws each onto a fresh 100 by 100 bitmap and
 * checks single pixels against red or zero. Every content shares one drawable and one base layer,
 * and each animated value is a single fixed keyframe. Each group is attached with empty lists
 * before draw is called. A new ARGB_8888 bitmap starts fully transparent, so a pixel of 0 means
 * nothing was painted there.
 */
package app.instant;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.content.ShapeFill;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.content.g;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The in-app animation contents: a group of an ellipse, a trim path and a fill drawn on a bitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeContentTest {
    /**
     * Shared by every content the tests build; only the third test gives its group a different
     * drawable.
     */
    private final LottieDrawable drawable = new LottieDrawable();
    private final BaseLayer layer = new BaseLayer();

    @Test
    public void groupFillsItsEllipseAsTrimmedAndMoved() {
        // A disc of 40 px around (50, 50): filled whole without a trim.
        Bitmap whole = draw(null, null);
        assertEquals(Color.RED, whole.getPixel(50, 50));
        assertEquals(Color.RED, whole.getPixel(35, 50));
        // The ellipse is 40 px across at x 50, so it covers x 30 to 70: 35 lies inside and 25
        // outside.
        assertEquals(0, whole.getPixel(25, 50));

        // Trimmed to the first half of its outline (top, right side, bottom): the right half-disc.
        Bitmap half = draw(trim(0f, 50f, 0f), null);
        // Keeping 0 to 50 of the outline leaves x 50 to 70 filled, so 60 is red and 40, left of
        // centre, stays empty.
        assertEquals(Color.RED, half.getPixel(60, 50));
        assertEquals(0, half.getPixel(40, 50));

        // Offset by half a turn the window starts at the bottom: the left half-disc.
        Bitmap turned = draw(trim(0f, 50f, 180f), null);
        assertEquals(0, turned.getPixel(60, 50));
        assertEquals(Color.RED, turned.getPixel(40, 50));

        // The group's transform moves the whole disc 30 px to the right.
        Bitmap moved = draw(null, new TransformModel(null, point(30, 0), null, null, null, null, null));
        // Moved 30 px right, the disc covers x 60 to 100, so the old inside point 35 is now empty
        // and 75 is red.
        assertEquals(0, moved.getPixel(35, 50));
        assertEquals(Color.RED, moved.getPixel(75, 50));
    }

    @Test
    public void repeaterDrawsItsCopiesEachMovedOnceMore() {
        // A dot 10 px across at x 20 spans x 15 to 25. The repeater makes three copies at offset 0
        // and moves each one a further 30 px, which places them at x 20, 50 and 80.
        List<Node> contents = new ArrayList<>();
        contents.add(new EllipseContent(drawable, layer,
                new CircleShape("dot", point(20, 50), point(10, 10), false, false)));
        contents.add(fill());
        contents.add(new RepeaterContent(drawable, layer, new g("repeater", number(3), number(0),
                new TransformModel(null, point(30, 0), null, null, null, number(100), number(100)), false)));
        ContentGroup group = new ContentGroup(drawable, layer, "group", false, contents, null);
        group.attach(Collections.<Node>emptyList(), Collections.<Node>emptyList());

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        group.draw(new Canvas(bitmap), new Matrix(), 255);
        assertEquals(Color.RED, bitmap.getPixel(20, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(80, 50));
        // x 35 lies between the first two copies, 10 px past the first dot's edge, so the gap must
        // stay empty.
        assertEquals(0, bitmap.getPixel(35, 50));
    }

    @Test
    public void movedGroupDrawnThroughALayerIsMovedOnce() {
        // Only the group's own drawable overrides d() to return true; its children still use the
        // shared drawable.
        LottieDrawable layered = new LottieDrawable() {
            @Override
            public boolean d() {
                return true;
            }
        };
        List<Node> contents = new ArrayList<>();
        // The dot is 20 px across at x 20 and covers x 10 to 30. The group transform shifts it
        // once to 40 to 60, while a second shift would put it at 70 to 90.
        contents.add(new EllipseContent(drawable, layer,
                new CircleShape("dot", point(20, 50), point(20, 20), false, false)));
        contents.add(fill());
        contents.add(fill());
        ContentGroup group = new ContentGroup(layered, layer, "group", false, contents,
                new TransformModel(null, point(30, 0), null, null, null, null, null));
        group.attach(Collections.<Node>emptyList(), Collections.<Node>emptyList());

        // Half opacity draws the two fills through one layer, moved 30 px once: around (50, 50).
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        group.draw(new Canvas(bitmap), new Matrix(), 128);
        // At opacity 128 the pixel is only partly opaque, so the alpha byte is forced to 0xFF
        // before the comparison. The colour channels must still be pure red.
        assertEquals(Color.RED, bitmap.getPixel(50, 50) | 0xFF000000);
        // x 80 is covered only if the 30 px move were applied twice.
        assertEquals(0, bitmap.getPixel(80, 50));
    }

    private Bitmap draw(ShapeTrimPath trimPath, TransformModel transform) {
        List<Node> contents = new ArrayList<>();
        contents.add(new EllipseContent(drawable, layer,
                new CircleShape("ellipse", point(50, 50), point(40, 40), false, false)));
        // Without a trim path the fill paints the whole ellipse. With one, the trim sits between
        // the ellipse and the fill in the contents list.
        if (trimPath != null) {
            contents.add(new TrimPathContent(layer, trimPath));
        }
        contents.add(fill());
        ContentGroup group = new ContentGroup(drawable, layer, "group", false, contents, transform);
        group.attach(Collections.<Node>emptyList(), Collections.<Node>emptyList());

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // An identity matrix and alpha 255 draw the group at full opacity in bitmap coordinates,
        // so pixel positions equal shape coordinates plus any group transform.
        group.draw(new Canvas(bitmap), new Matrix(), 255);
        return bitmap;
    }

    private ShapeFillContent fill() {
        // Every fill paints Color.RED with the winding rule, the constant the assertions compare
        // against.
        return new ShapeFillContent(drawable, layer, new ShapeFill("fill", Path.FillType.WINDING,
                integer(Color.RED), integer(100), false));
    }

    /**
     * Start and end are given as parts of the outline out of 100, and the offset in degrees. For
     * example, 0, 50 and 180 keep the half that begins at the bottom.
     */
    private static ShapeTrimPath trim(float start, float end, float offset) {
        return new ShapeTrimPath("trim", ShapeTrimPath.Type.SIMULTANEOUSLY, number(start), number(end),
                number(offset), false);
    }

    private static IntegerKeyframeAnimation3 integer(int value) {
        return new IntegerKeyframeAnimation3(Collections.singletonList(new Keyframe<>(value)));
    }

    /**
     * Wraps one fixed value in a keyframe animation whose createAnimation builds a
     * FloatKeyframeAnimation over the same keyframes.
     */
    private static KeyframeAnimation<Float, Float> number(float value) {
        return new KeyframeAnimation<Float, Float>(value) {
            @Override
            public BaseKeyframeAnimation<Float, Float> createAnimation() {
                return new FloatKeyframeAnimation(keyframes);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static KeyframeAnimation<PointF, PointF> point(float x, float y) {
        return new KeyframeAnimation<PointF, PointF>(new PointF(x, y)) {
            @Override
            public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
                return new PointKeyframeAnimation(keyframes);
            }
        };
    }
}
