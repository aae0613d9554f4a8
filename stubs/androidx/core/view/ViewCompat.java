package androidx.core.view;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/** Stand-in for AndroidX's ViewCompat: the framework View calls. */
public class ViewCompat {

    protected ViewCompat() {
    }

    public static void setNestedScrollingEnabled(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }

    public static void setSystemGestureExclusionRects(View view, List<Rect> rects) {
        view.setSystemGestureExclusionRects(rects);
    }

    /** The insets last dispatched to the view's hierarchy, or null while it is not attached. */
    public static WindowInsetsCompat getRootWindowInsets(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new WindowInsetsCompat(insets);
    }
}
