package com.platform.usercenter.tech_support.visit.util;

import android.app.Activity;
import android.net.Uri;

/**
 * Finds which app opened a page.
 */
public final class UcVisitPkgUtil {

    private UcVisitPkgUtil() {
    }

    /**
     * The package of the app that started the activity: the referrer's host when the system
     * names one, else the calling package; null when neither is known.
     */
    public static String getRefererCompat(Activity activity) {
        Uri referrer = activity.getReferrer();
        if (referrer != null && "android-app".equals(referrer.getScheme())) {
            return referrer.getHost();
        }
        return activity.getCallingPackage();
    }
}
