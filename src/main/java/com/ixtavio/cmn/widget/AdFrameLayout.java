package com.ixtavio.cmn.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame an ad's views are shown in.
 */
public class AdFrameLayout extends FrameLayout {

    public AdFrameLayout(Context context) {
        super(context);
    }
}
