package com.ixtavio.mobad.video.activity;

/**
 * finish callback
 */

public interface FinishCallback {
    /**
     * called on finish
     */
    void onFinish();
}
