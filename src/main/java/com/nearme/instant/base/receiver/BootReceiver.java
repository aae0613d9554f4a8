/*
 * Broadcast receiver that logs every intent it receives and runs BootUtil.doBoot only for the
 * boot-completed action.
 */
package com.nearme.instant.base.receiver;

import app.instant.BootUtil;
import app.instant.Logger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info(BootUtil.TAG, "BootReceiver onReceiver");
        // Calling equals on the constant means an intent with a null action fails the check
        // instead of throwing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            BootUtil.doBoot(context);
        }
    }
}
