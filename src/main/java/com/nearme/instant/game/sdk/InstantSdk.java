/*
 * Holds one static ServiceCreator and delegates the creation of services by name to it.
 */
package com.nearme.instant.game.sdk;

import android.util.Log;

import java.util.HashMap;

public class InstantSdk {
    private static final String TAG = InstantSdk.class.getSimpleName();

    private static ServiceCreator mSdkListener;

    private static HashMap<String, Class<? extends InstantService>> mServiceCls = new HashMap<>();

    /**
     * Returns null for a null or empty name, or while no creator is set. Otherwise the creator's
     * result, which may be null, is returned unchanged.
     */
    static InstantService createService(String service, String arg) {
        if (service == null || service.isEmpty()) {
            Log.e(TAG, "createService " + service + " is null.");
            return null;
        }
        if (mSdkListener != null) {
            return mSdkListener.create(service, arg);
        }
        return null;
    }

    public static final void setSdkListener(ServiceCreator sdkListener) {
        mSdkListener = sdkListener;
    }

    public interface ServiceCreator {
        InstantService create(String service, String arg);
    }
}
