/*
 * Singleton update listener: onEvent only logs the update info and extras, while onProgress starts
 * a ShortcutIconTransaction for the update when status is 0 or 6 and hands every other status to
 * onInstallProgress.
 */
package app.instant;

import android.os.Bundle;

public class DistributionNotifier implements UpdateDispatcher.Listener {
    public static DistributionNotifier instance = new DistributionNotifier();
    private final String tag = "DistributionNotify";

    private DistributionNotifier() {
    }

    @Override
    public void onEvent(UpdateInfo updateInfo, Bundle extras) {
        // Starts with a space so the logged text has a separator after the colon even when both
        // arguments are null.
        String info = " ";
        if (updateInfo != null) {
            info = info + updateInfo.toString();
        }
        if (extras != null) {
            info = info + " # " + extras;
        }
        Logger2.info(tag, "onScheduleInstall: " + info);
    }

    @Override
    public void onProgress(UpdateInfo updateInfo, int status, int target, Bundle extras) {
        if (status == 0 || status == 6) {
            postResult(updateInfo, status, extras);
        } else {
            onInstallProgress(updateInfo, status, target);
        }
    }

    private void onInstallProgress(UpdateInfo updateInfo, int status, int target) {
    }

    private void postResult(final UpdateInfo updateInfo, final int status, final Bundle extras) {
        TransactionRunner.startTransaction(new ShortcutIconTransaction(updateInfo));
    }

}
