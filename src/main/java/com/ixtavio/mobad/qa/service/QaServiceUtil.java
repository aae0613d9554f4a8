package com.ixtavio.mobad.qa.service;

import android.content.Context;

import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

/**
 * Starts and stops the QA services (shield strategy and shield event upload) with the SDK.
 */
public final class QaServiceUtil {

    private QaServiceUtil() {
    }

    /**
     * Called once the SDK init succeeded: the shield rules need the game's first-login times and
     * its channel flags, which EventInterceptor hands to the shield strategy as it starts.
     */
    public static void reportInit(Context context, String appId, boolean appOuidStatus, String packageName,
                                  long userLoginTimestamp, long dayFirstLoginTimestamp, int adFlags) {
        EventInterceptor.getInstance().init(context.getApplicationContext(), appId, packageName, appOuidStatus,
                dayFirstLoginTimestamp, userLoginTimestamp, adFlags);
    }

    public static void onExit() {
        ShieldStrategyManager.getInstance().clearUpdateListener();
    }
}
