/*
 * Keeps the window's keep-screen-on flag in step with AR tracking state, acting only when the
 * state changes and always on the UI thread.
 */
package com.nearme.instant.game.arcore.common.helpers;

import android.app.Activity;
import android.view.WindowManager;

import com.google.ar.core.TrackingState;

/** Keeps the screen on while tracking and releases it when tracking pauses or stops. */
public final class TrackingStateHelper {
  private final Activity activity;
  private TrackingState trackingState;

  public TrackingStateHelper(Activity activity) {
    this.activity = activity;
  }

  public void updateTrackingState(TrackingState trackingState) {
    // Repeated states are ignored; the field starts null, so the first non-null state always
    // applies.
    if (trackingState == this.trackingState) {
      return;
    }
    this.trackingState = trackingState;
    // Window flag changes are posted to the UI thread because this may be called from the render
    // thread.
    switch (trackingState) {
      case STOPPED:
      case PAUSED:
        activity.runOnUiThread(this::releaseKeepScreenOn);
        break;
      case TRACKING:
        activity.runOnUiThread(this::keepScreenOn);
        break;
    }
  }

  private void releaseKeepScreenOn() {
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  private void keepScreenOn() {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
