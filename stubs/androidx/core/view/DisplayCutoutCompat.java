package androidx.core.view;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

/** Stand-in for AndroidX's DisplayCutoutCompat: wraps the framework DisplayCutout. */
public final class DisplayCutoutCompat {
    private final DisplayCutout cutout;

    /**
     * AndroidX also offers a public constructor from safe insets and bounding rects.
     */
    DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    public int getSafeInsetTop() {
        return cutout.getSafeInsetTop();
    }

    public int getSafeInsetBottom() {
        return cutout.getSafeInsetBottom();
    }

    public int getSafeInsetLeft() {
        return cutout.getSafeInsetLeft();
    }

    public int getSafeInsetRight() {
        return cutout.getSafeInsetRight();
    }

    public List<Rect> getBoundingRects() {
        return cutout.getBoundingRects();
    }
}
