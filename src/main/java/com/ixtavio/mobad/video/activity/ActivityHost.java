/*
 * Contract for attaching a view to an activity, taking a finish callback, and releasing it
 * afterwards.
 */
package com.ixtavio.mobad.video.activity;

import android.app.Activity;
import android.view.View;

public interface ActivityHost {
    /**
     * attach.
     */
    void attach(Activity activity, View contractView);

    /**
     * set callback.
     */
    void setFinishCallback(FinishCallback callback);

    /**
     * release.
     */
    void release();
}
