/*
 * Starts the account SDK: gives BaseApp the application context, turns on EnvConstantManager's
 * debug mode for any environment except release, then sets sIsInit.
 */
package com.heytap.usercenter.accountsdk;

import com.platform.usercenter.BaseApp;
import com.platform.usercenter.tools.env.EnvConstantManager;

/**
 * Starts the account SDK from an {@link AccountSDKConfig}.
 */
public final class AccountAgentClient {

    private static final AccountAgentClient INSTANCE = new AccountAgentClient();

    /** Whether {@link #init} has run. */
    public static boolean sIsInit;

    private AccountAgentClient() {
    }

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        // A config built without a context throws NullPointerException here, before sIsInit is
        // set.
        BaseApp.init(config.context.getApplicationContext());
        EnvConstantManager.getInstance().setDebug(config.env != AccountSDKConfig.ENV.ENV_RELEASE);
        sIsInit = true;
    }
}
