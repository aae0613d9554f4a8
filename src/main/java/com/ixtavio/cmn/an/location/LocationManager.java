/*
 * Holds one process-wide instance whose two volatile fields keep the latest network coordinates.
 * init gets the system location service and gives an ActionDriver the requestLocation method and a
 * 60000 ms interval; obtainLocation starts that driver and returns the stored pair at once,
 * without waiting. requestLocation seeds the pair from the last known fix, then asks for a single
 * update on the main looper and reports the outcome through the driver's callback. destroy
 * unregisters the listener and drops the driver, after which obtainLocation only returns the
 * values already stored.
 */
package com.ixtavio.cmn.an.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.ixtavio.cmn.an.logan.LogTool;

/**
 * Keeps the last network location. Each obtainLocation asks for a fresh fix, at most once a
 * minute, and answers with the location known so far.
 */
class LocationManager {
    private static final String TAG = "LocationManager";
    private static final int REFRESH_INTERVAL = 60 * 1000;
    private static final LocationManager INSTANCE = new LocationManager();

    private android.location.LocationManager systemManager;
    private ActionDriver driver;
    private LocationListener listener;
    /**
     * volatile because the listener writes these on the main thread while obtainLocation reads
     * them on any caller's thread.
     */
    private volatile double longitude;
    private volatile double latitude;

    static LocationManager getInstance() {
        return INSTANCE;
    }

    synchronized void init(Context context) {
        systemManager = (android.location.LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        driver = new ActionDriver(this::requestLocation, REFRESH_INTERVAL);
    }

    synchronized void destroy() {
        if (systemManager != null && listener != null) {
            systemManager.removeUpdates(listener);
        }
        listener = null;
        driver = null;
        systemManager = null;
    }

    /**
     * {longitude, latitude}, {0, 0} while no location is known.
     */
    double[] obtainLocation() {
        // Read once into a local because this method is not synchronized, and destroy may null the
        // field between the check and the call.
        ActionDriver current = driver;
        if (current != null) {
            current.start();
        }
        return new double[]{longitude, latitude};
    }

    @SuppressLint("MissingPermission")
    private synchronized void requestLocation(final ActionDriver.Callback callback) {
        if (systemManager == null) {
            callback.onFail();
            return;
        }
        try {
            Location last = systemManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            // A cached fix is stored at once, so callers get a value before the fresh update
            // arrives.
            if (last != null) {
                update(last);
            }
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    update(location);
                    callback.onSuccess();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    callback.onFail();
                }
            };
            // Any exception here, such as a SecurityException without location permission, goes to
            // the catch and reports failure.
            systemManager.requestSingleUpdate(android.location.LocationManager.NETWORK_PROVIDER, listener,
                    Looper.getMainLooper());
        } catch (Exception e) {
            LogTool.w(TAG, "requestLocation", e);
            callback.onFail();
        }
    }

    private void update(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }
}
