/*
 * Gives callers the application Context kept by AppContextHolder.
 */
package com.nearme.common.util;

import android.content.Context;

public class AppUtil {

    public static Context getAppContext() {
        return AppContextHolder.getAppContext();
    }
}
