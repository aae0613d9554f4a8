package com.heytap.usercenter.accountsdk.utils.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * Receives the user-center's account broadcasts (sign-in, sign-out, name change). The SDK keeps
 * no account of its own, so it only notes the broadcast; subclasses refresh what they hold.
 */
public class UserCenterOperateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UCLogUtil.i("UserCenterOperateReceiver", "account broadcast " + (intent == null ? null : intent.getAction()));
    }
}
