/*
 * Static helpers that start the account package's screens and the AccountManager add-account flow.
 * Each start method builds an Intent whose action comes from XORUtils.encrypt with key 8, and all
 * but one tag it with a nearme_sdk source and the calling package. FLAG_ACTIVITY_NEW_TASK is added
 * when the context is not an Activity. No method catches launch errors, so
 * ActivityNotFoundException reaches the callers.
 */
package com.heytap.opnearmesdk;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.platform.usercenter.tools.algorithm.XORUtils;

class OPAccountHelper {

    private static final String ACTION_INFO_PAGE_XOR8 = "";
    private static final String ACTION_LOGIN_XOR8 = "";
    private static final String ACTION_HEYTAP_INFO_PAGE_XOR8 = "";
    private static final String ACTION_OPAUTH_PAGE_XOR8 = "";

    /**
     * The same constant serves as account type and auth token type; with no Activity and no
     * Handler given, AccountManager returns any launch intent in the result Bundle and runs the
     * callback on the main thread.
     */
    static void callAddAccount(Context context, AccountManagerCallback<Bundle> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "");
        bundle.putString("extra_request_from", "nearme_sdk");
        bundle.putString("extra_package_name", context.getPackageName());
        AccountManager.get(context).addAccount(OPConstants.OP_ACCOUNT_TYPE, OPConstants.OP_ACCOUNT_TYPE, null, bundle,
                null, callback, null);
    }

    static void startLoginActivity(Context context,String appId) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt(ACTION_LOGIN_XOR8, 8));
        intent.putExtra("extra_request_from", "nearme_sdk");
        intent.putExtra("extra_package_name", context.getPackageName());
        // A non-Activity context, such as the application context, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void startUserCenterActivity(Context context,String appId) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt(ACTION_INFO_PAGE_XOR8, 8));
        intent.putExtra("extra_request_from", "nearme_sdk");
        intent.putExtra("extra_package_name", context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void startAuthActivity(Context context,String appId) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt(ACTION_OPAUTH_PAGE_XOR8, 8));
        intent.putExtra("extra_request_from", "nearme_sdk");
        intent.putExtra("extra_package_name", context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Unlike the other launchers, it adds no extras, so the screen receives neither the request
     * source nor the calling package; appId is unused here as in the rest.
     */
    static void startHeyTapUserCenterActivity(Context context,String appId) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt(ACTION_HEYTAP_INFO_PAGE_XOR8, 8));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
