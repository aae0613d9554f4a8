package com.ixtavio.mobad.video.reward;

import android.app.Activity;

/**
 * The activity a reward video ad is shown in, asked whether it can still take the ad's actions.
 */
public class ActivityWrapper {

    private final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public boolean isAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
