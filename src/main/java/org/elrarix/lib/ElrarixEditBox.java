package org.elrarix.lib;

import android.widget.RelativeLayout;

/**
 * The text input a game opens over its surface, in the engine's layout. The native engine that
 * opens it is not rebuilt (a stand-in).
 */
public class ElrarixEditBox {

    private final RelativeLayout mLayout;

    public ElrarixEditBox(RelativeLayout layout) {
        mLayout = layout;
    }
}
