package com.ixtavio.mobad.ui.click;

import android.view.View;

/**
 * Click handling of ad views.
 */
public final class ClickHelper {

    private ClickHelper() {
    }

    /**
     * A click on an ad view with where it happened on screen (x, y).
     */
    public interface OnViewClickListener {
        void onViewClick(View view, int[] location);
    }
}
