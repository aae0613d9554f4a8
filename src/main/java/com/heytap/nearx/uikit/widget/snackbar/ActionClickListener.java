/*
 * Forwards an action click to the wrapped listener, then cancels the bar's pending auto-dismiss
 * and dismisses it immediately.
 */
package com.heytap.nearx.uikit.widget.snackbar;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    NearIntentNoTitleNoticeSnackBar snackBar;
    View.OnClickListener listener;

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        snackBar.removeCallbacks(snackBar.dismissRunnable);
        snackBar.dismiss();
    }
}
