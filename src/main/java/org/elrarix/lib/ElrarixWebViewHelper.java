package org.elrarix.lib;

import android.widget.RelativeLayout;

/**
 * The web views a game opens over its surface, in the engine's layout. The native engine that
 * opens them is not rebuilt (a stand-in).
 */
public class ElrarixWebViewHelper {

    private final RelativeLayout mLayout;

    public ElrarixWebViewHelper(RelativeLayout layout) {
        mLayout = layout;
    }
}
