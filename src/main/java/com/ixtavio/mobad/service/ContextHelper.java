package com.ixtavio.mobad.service;

import android.content.Context;

/**
 * Gives the context the SDK's views are built with. The SDK's resources are the app's own in this
 * build, so the caller's context serves as it is.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    public static Context getContext(Context context) {
        return context;
    }
}
