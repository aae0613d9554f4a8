package com.heytap.opnearmesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * Receives the sign-in and sign-out broadcasts of the other vendor's account app. This package
 * keeps no account of its own, so it only notes the broadcast; subclasses refresh what they hold.
 */
public class OPAccountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UCLogUtil.i("OPAccountReceiver", "account broadcast " + (intent == null ? null : intent.getAction()));
    }
}
