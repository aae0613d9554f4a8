package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The kit's app bar: holds the toolbar at the top of a page.
 */
public class NearAppBarLayout extends AppBarLayout {

    public NearAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
