/*
 * Wraps a click listener so that after forwarding the click it cancels the snack bar's pending
 * auto-dismiss and dismisses it at once; both fields must be set before the first click.
 */
package com.heytap.nearx.uikit.widget.snackbar;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    View.OnClickListener listener;
    NearIntentNoticeSnackBar snackBar;

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        snackBar.removeCallbacks(snackBar.dismissTask);
        snackBar.dismiss();
    }
}
