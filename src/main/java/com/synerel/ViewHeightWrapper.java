package com.synerel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view's layout height as a "height" property, so an animator can change it.
 */
public class ViewHeightWrapper {
    private final View view;

    public ViewHeightWrapper(View view) {
        this.view = view;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
