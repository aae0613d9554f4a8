/*
 * Single callback receiving a clicked view, its location array and an AdClickArea.
 */
package com.ixtavio.mobad.video.interaction;

import android.view.View;

import com.ixtavio.mobad.cmn.func.util.AdClickArea;

/**
 * 视图点击接口
 */

public interface ViewClickListener {
    void onClickWithCallback(View view, int[] location, AdClickArea area);
}
