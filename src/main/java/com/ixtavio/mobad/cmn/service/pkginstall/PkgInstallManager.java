/*
 * Holds one process-wide manager whose listeners hear about installs of the packages that ad items
 * lead to. Each event carries both the ad item and the package name, so a listener can tie the
 * install back to the ad.
 */
package com.ixtavio.mobad.cmn.service.pkginstall;

import android.content.Context;

import com.ixtavio.mobad.model.data.AdItemData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners about installs of the apps that ads lead to.
 */
public final class PkgInstallManager {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PkgInstallManager sInstance;

    /**
     * A copy-on-write list, so removing a listener never disturbs a pass over the list that is
     * already in progress.
     */
    private final List<PkgInstallListener> listeners = new CopyOnWriteArrayList<>();

    private PkgInstallManager() {
    }

    public static PkgInstallManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PkgInstallManager.class) {
                if (sInstance == null) {
                    sInstance = new PkgInstallManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null or unknown listener is ignored.
     */
    public void removeListener(PkgInstallListener listener) {
        listeners.remove(listener);
    }

    public interface PkgInstallListener {
        void onInstallStarted(AdItemData adItemData, String pkgName);

        void onInstalled(AdItemData adItemData, String pkgName);

        void onInstallFailed(AdItemData adItemData, String pkgName);
    }
}
