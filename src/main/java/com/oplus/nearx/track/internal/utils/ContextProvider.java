package com.oplus.nearx.track.internal.utils;

import android.content.Context;

import com.nearme.common.util.AppUtil;

/**
 * The application context and the log the track library writes to.
 */
public class ContextProvider {

    public static Context getContext() {
        return AppUtil.getAppContext();
    }

    public static Logger getLogger() {
        return Logger.getInstance();
    }
}
