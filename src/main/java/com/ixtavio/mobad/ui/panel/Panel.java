/*
 * Shows a confirm dialog on the given activity. Pressing OK calls the current listener's
 * onCloseConfirmed; Cancel only closes the dialog.
 */
package com.ixtavio.mobad.ui.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The panel shown over an ad when the user wants to leave it before the reward: it asks to confirm
 * closing and tells its listener when confirmed.
 */
public class Panel {

    private final Activity activity;
    /**
     * Not final so setListener can replace it after construction. The OK handler reads it at click
     * time, so the newest listener is the one called, and a null listener is skipped.
     */
    private PanelListener listener;
    private AlertDialog dialog;

    public Panel(Activity activity, PanelListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public void show() {
        // While the dialog is already up, show does nothing, so repeated calls do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage("Close the video now and give up the reward?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PanelListener current = listener;
                        if (current != null) {
                            current.onCloseConfirmed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reset even if the dialog was not showing, so the next show builds a new dialog.
        dialog = null;
    }
}
