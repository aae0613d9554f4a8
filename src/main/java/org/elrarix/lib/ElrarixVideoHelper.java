package org.elrarix.lib;

import android.widget.RelativeLayout;

/**
 * The videos a game plays over its surface. The native engine that opens them is not rebuilt (a
 * stand-in), so this only follows the activity's pause and resume.
 */
public class ElrarixVideoHelper {

    private static boolean sPaused;

    private final RelativeLayout mLayout;

    public ElrarixVideoHelper(ElrarixActivity activity, RelativeLayout layout) {
        mLayout = layout;
    }

    public static void onResume() {
        sPaused = false;
    }

    public static void onPause() {
        sPaused = true;
    }
}
