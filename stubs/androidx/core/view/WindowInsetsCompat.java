package androidx.core.view;

import android.view.DisplayCutout;
import android.view.WindowInsets;

/** Stand-in for AndroidX's WindowInsetsCompat: wraps the framework WindowInsets. */
public class WindowInsetsCompat {
    private final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /** The display cutout, or null when the display has none. */
    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? null : new DisplayCutoutCompat(cutout);
    }
}
