/*
 * Waits for the user-present broadcast. Once the keyguard is no longer locked, it notifies a
 * KeyguardStateListener and unregisters itself. Other actions are logged and ignored.
 */
package com.synerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.vip.utils.KeyguardStateListener;
import com.platform.usercenter.tools.log.UCLogUtil;

public final class UserPresentReceiver extends BroadcastReceiver {
    public final KeyguardStateListener callback;

    public UserPresentReceiver(KeyguardStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UCLogUtil.d("KeyguardUtil", "onReceive = " + intent.getAction());
        if (!Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            return;
        }

        // If the keyguard still reports locked, the receiver stays registered and waits for the
        // next broadcast.
        if (!KeyguardHelper.isKeyguardLocked(context)) {
            if (callback != null) {
                callback.onUnlocked();
            }

            // This receiver must be registered on this same context, or unregisterReceiver throws
            // IllegalArgumentException.
            context.unregisterReceiver(this);
        }
    }
}
