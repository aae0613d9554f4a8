package com.heytap.usercenter.accountsdk;

import android.content.Context;

/**
 * Starts an instant app for the account and VIP pages.
 */
public interface UCIInstantDispatcher {

    void startInstant(Context context, String pkg, String bizId);
}
