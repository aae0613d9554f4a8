package com.heytap.usercenter.accountsdk;

import android.content.Context;

/**
 * Opens an app through its store link for the account and VIP pages.
 */
public interface UCIOapsDispatcher {

    void openByOaps(Context context, String pkg);
}
