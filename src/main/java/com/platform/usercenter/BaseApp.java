package com.platform.usercenter;

import android.content.Context;

/**
 * Holds the application context of the user-center modules.
 */
public class BaseApp {

    public static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
