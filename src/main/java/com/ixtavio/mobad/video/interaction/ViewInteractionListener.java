/*
 * Four callbacks reporting exposure, click, dismissal and touch of a view, each with a location
 * array; touch also carries an AdClickArea.
 */
package com.ixtavio.mobad.video.interaction;

import android.view.View;

import com.ixtavio.mobad.cmn.func.util.AdClickArea;

/**
 * 视图交互接口
 */

public interface ViewInteractionListener {
    void onExpose(View view, int[] location);

    void onClick(View view, int[] location);

    void onDismiss(View view, int[] location);

    void onTouchEvent(View view, int[] location, AdClickArea area);
}
