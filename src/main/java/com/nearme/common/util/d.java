package com.nearme.common.util;

import android.content.Context;

public class d {

    /**
     * The application context.
     */
    public static Context b() {
        return AppContextHolder.getAppContext();
    }
}
