/*
 * Displays engine dialogs on the main looper: a message with what 1 and a DialogMessage as obj
 * becomes an AlertDialog with an OK button over the activity. The activity is held weakly, so a
 * queued message does not keep it alive.
 */
package org.elrarix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows the engine's dialogs on the main thread. Message 1 carries a {@link DialogMessage}.
 */
public class ElrarixHandler extends Handler {

    private final WeakReference<Activity> mActivity;

    public ElrarixHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        // Other codes are dropped, as are messages that arrive once the activity is gone or
        // finishing.
        if (msg.what != 1 || activity == null || activity.isFinishing()) {
            return;
        }
        DialogMessage dialogMessage = (DialogMessage) msg.obj;
        new AlertDialog.Builder(activity)
                .setTitle(dialogMessage.title)
                .setMessage(dialogMessage.message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    public static class DialogMessage {
        public final String title;
        public final String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }
}
