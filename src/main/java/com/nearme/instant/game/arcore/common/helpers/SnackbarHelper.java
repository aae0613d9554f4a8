/*
 * Shows an indefinite message bar on the UI thread, attached to anchorView or, when that is null,
 * to the activity's content view. show always uses FINISH, which adds a Dismiss action and
 * finishes the activity once the bar is dismissed. Each call replaces the stored messageSnackbar
 * reference.
 */
package com.nearme.instant.game.arcore.common.helpers;

import app.instant.common.R;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/** Helper to manage snackbar behavior. */
public final class SnackbarHelper {
  private static final int BACKGROUND_COLOR = 0xbf323232;
  private Snackbar messageSnackbar;

  // Maximum number of lines shown for the snackbar message.
  private int maxLines = 2;
  private View anchorView;
  private String message = "";

  private enum DismissBehavior {
    HIDE,
    SHOW,
    FINISH
  };

  public void show(final Activity activity, final String message) {
    showSnackbar(activity, message, DismissBehavior.FINISH);
  }

  private void showSnackbar(
      final Activity activity, final String message, final DismissBehavior dismissBehavior) {
    // Creating and showing the bar happens on the UI thread, so show may be called from other
    // threads.
    activity.runOnUiThread(
        () -> {
          this.messageSnackbar =
              Snackbar.make(
                  anchorView == null ? activity.findViewById(android.R.id.content) : anchorView,
                  message,
                  BaseTransientBottomBar.LENGTH_INDEFINITE);
          this.messageSnackbar.getView().setBackgroundColor(BACKGROUND_COLOR);
          // HIDE adds neither the Dismiss action nor the finish callback.
          if (dismissBehavior != DismissBehavior.HIDE) {
            this.messageSnackbar.setAction(
                "Dismiss",
                v -> {
                  // Reads the field when clicked, so it dismisses whichever bar was stored most
                  // recently.
                  this.messageSnackbar.dismiss();
                });
            if (dismissBehavior == DismissBehavior.FINISH) {
              this.messageSnackbar.addCallback(
                  new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                      super.onDismissed(transientBottomBar, event);
                      // Any dismissal, including swipe or programmatic dismiss, finishes the
                      // activity.
                      activity.finish();
                    }
                  });
            }
          }
          // Limit the message text to maxLines lines.
          ((TextView)
                  messageSnackbar.getView().findViewById(R.id.snackbar_text))
              .setMaxLines(maxLines);

          this.messageSnackbar.show();
        });
  }
}
