package com.ixtavio.mobad.video.reward;

import android.view.View;

import com.ixtavio.mobad.ui.click.ClickHelper;

/**
 * A click listener that hands on the clicked view with its position on screen.
 */
public abstract class ViewClickHandler implements View.OnClickListener, ClickHelper.OnViewClickListener {

    @Override
    public void onClick(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        onViewClick(v, location);
    }
}
