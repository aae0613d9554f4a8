package com.ixtavio.mobad.qa.service;

import android.content.Context;

import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

/**
 * Starts and stops the QA services (the shield strategy) with the SDK.
 */
public final class QaServiceUtil {

    private QaServiceUtil() {
    }

    /**
     * Called once the SDK init succeeded: the shield rules need the game's first-login times and
     * its channel flags.
     */
    public static void reportInit(Context context, String appId, boolean appOuidStatus, String packageName,
                                  long userLoginTimestamp, long dayFirstLoginTimestamp, int adFlags) {
        ShieldStrategyManager.getInstance().init(context.getApplicationContext(), appId, packageName, appOuidStatus,
                dayFirstLoginTimestamp, userLoginTimestamp, adFlags);
    }

    public static void onExit() {
        ShieldStrategyManager.getInstance().clearUpdateListener();
    }
}
