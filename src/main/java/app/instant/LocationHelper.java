/*
 * Gets a single location fix from GPS and/or the network provider and passes it to native code as
 * a JSON string through JNI.onGetLocation, or null when no fix can be had. requestLocation stores
 * the requested coordinate system and altitude flag in static fields, then registers a listener
 * for each enabled provider. The gpsRequested and networkRequested flags keep a provider from
 * being registered twice while a request is pending. The first listener to get a location reports
 * it and removes both listeners. notifyLocation builds the JSON, converting WGS-84 coordinates to
 * GCJ-02 or BD-09 when asked.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.nearme.instant.game.JNI;

import org.elrarix.lib.ElrarixActivity;
import org.json.JSONException;
import org.json.JSONObject;

/*
使用GPS、NetworkProvider定位，结果以JSON回调给游戏
 */
public class LocationHelper {
    /**
     * Log messages appear under ElrarixActivity's simple name rather than this class's.
     */
    private static final String TAG = ElrarixActivity.class.getSimpleName();

    /**
     * Equals PI * 3000 / 180 and scales the inputs of the small sine and cosine perturbations in
     * gcj02ToBd09.
     */
    private static double BD_X_PI = 52.35987755982988;
    private static double PI = 3.1415926535897932384626;
    /**
     * Ellipsoid terms that wgs84ToGcj02 uses to turn the offset functions' output into degree
     * shifts.
     */
    private static double SEMI_MAJOR_AXIS = 6378245;
    private static double ECCENTRICITY_SQ = 0.00669342162296594323;

    /**
     * Set before any listener is registered, so each notifyLocation call with a location finds it
     * non-null. A second request made before a fix arrives replaces it for the pending fix.
     */
    private static String coordSystem;
    /**
     * A Boolean that notifyLocation unboxes; it is assigned before any listener can fire.
     */
    private static Boolean altitudeRequested;
    private static Boolean gpsRequested = false;
    private static Boolean networkRequested = false;

    /**
     * Kept static so each listener can remove itself and the other listener after the first fix.
     */
    private static LocationManager locationManager;

    public static void requestLocation(Activity act, String coordSystem, boolean altitude) {
        // Any exception here is printed, and the game gets null if no listener is left pending.
        try {
            locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsProviderAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkProviderAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // When neither provider is enabled, the game gets null at once and no static state
            // changes.
            if (!gpsProviderAvailable && !networkProviderAvailable) {
                JNI.onGetLocation(null);
                return;
            }

            LocationHelper.coordSystem = coordSystem;
            LocationHelper.altitudeRequested = altitude;

            // The flags skip a provider that is already pending, so two calls made before a fix
            // arrives register one listener and get a single onGetLocation. minTime and
            // minDistance of 0 accept the first update the provider gives.
            if (gpsProviderAvailable && !gpsRequested) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                gpsRequested = true;
            }

            if (networkProviderAvailable && !networkRequested) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                networkRequested = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!gpsRequested && !networkRequested)
                JNI.onGetLocation(null);
        }
    }

    private static LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Reports first, then removes both listeners, so later updates from either provider
            // send nothing more.
            notifyLocation(location);
            locationManager.removeUpdates(this);
            gpsRequested = false;
            if (networkRequested) {
                networkRequested = false;
                locationManager.removeUpdates(networkListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only OUT_OF_SERVICE ends the GPS request; any other status change is ignored.
            if (status != LocationProvider.OUT_OF_SERVICE)
                return;
            locationManager.removeUpdates(this);
            gpsRequested = false;
            // If the network listener is still pending, it is left to answer; otherwise null is
            // sent so the game still gets a reply.
            if (!networkRequested)
                notifyLocation(null);
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private static LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            notifyLocation(location);
            locationManager.removeUpdates(this);
            networkRequested = false;
            if (gpsRequested) { // 关闭正在运行的定位监听器
                gpsRequested = false;
                locationManager.removeUpdates(gpsListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Reports null at once and removes only this listener; gpsRequested is left as it is.
            notifyLocation(null);
            locationManager.removeUpdates(this);
            networkRequested = false;
        }
    };

    private static void notifyLocation(Location location) {
        if (location != null) {
            JSONObject res = new JSONObject();

            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Any other value, such as "wgs84", keeps the raw provider coordinates.
                if (coordSystem.equals("gcj02")) {
                    double[] tran = wgs84ToGcj02(longitude, latitude);
                    longitude = tran[0];
                    latitude = tran[1];
                } else if (coordSystem.equals("bd09")) {
                    double[] tran = wgs84ToBd09(longitude, latitude);
                    longitude = tran[0];
                    latitude = tran[1];
                }
                res.put("longitude", longitude);
                res.put("latitude", latitude);
                res.put("speed", location.getSpeed());
                res.put("accuracy", location.getAccuracy());
                if (altitudeRequested)
                    res.put("altitude", location.getAltitude());
                // getVerticalAccuracyMeters exists only from Android O, so older devices report 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    res.put("verticalAccuracy", location.getVerticalAccuracyMeters());
                else
                    res.put("verticalAccuracy", 0.0F);
                // Carries the same value as "accuracy".
                res.put("horizontalAccuracy", location.getAccuracy());
            } catch (JSONException e) {
                // On a JSONException the fields added so far are kept, and that partial object is
                // still sent.
                e.printStackTrace();
            }

            JNI.onGetLocation(res.toString());
        } else {
            Log.d(TAG, "LOCATION is null ");
            JNI.onGetLocation(null);
        }
    }

    /**
     * Points outside the isOutOfChina box come back unchanged. Inside it, the offsets are computed
     * relative to longitude 105 and latitude 35, then scaled to degrees.
     */
    private static double[] wgs84ToGcj02(double lng, double lat) {
        if (isOutOfChina(lng, lat)) {
            return new double[] {lng, lat};
        }
        double dlat = transformLat(lng - 105.0, lat - 35.0);
        double dlng = transformLon(lng - 105.0, lat - 35.0);
        double radlat = (lat / 180.0) * PI;
        double magic = Math.sin(radlat);
        // magic = 1 - e² sin²(lat). dlat is divided by the meridian radius a(1 - e²) / magic^1.5,
        // and dlng by a / sqrt(magic) · cos(lat), each times PI / 180.
        magic = 1 - (ECCENTRICITY_SQ * magic * magic);
        double sqrtMagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
        dlng = (dlng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radlat) * PI);

        return new double[] {lng + dlng, lat + dlat};
    }

    private static double[] gcj02ToBd09(double lng, double lat) {
        // Moves to polar form, perturbs the radius and angle slightly, then shifts by 0.0065 and
        // 0.006. For example, (0, 0) gives z = 0 and returns (0.0065, 0.006).
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * BD_X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * BD_X_PI);

        return new double[] {z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static double[] wgs84ToBd09(double lng, double lat) {
        // gcj02ToBd09 has no box check, so a point outside the box, which gcj02 leaves unchanged,
        // still gets the BD-09 shift.
        double[] corr = wgs84ToGcj02(lng, lat);
        return gcj02ToBd09(corr[0], corr[1]);
    }

    private static double transformLat(double x, double y) {
        // The offset is a polynomial in the shifted coordinates plus sine terms; transformLon
        // below uses the same form with its own coefficients.
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) +
                (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0 +
                (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0 +
                (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
    }

    private static double transformLon(double x, double y) {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) +
                (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0 +
                (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0 +
                (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
    }

    private static boolean isOutOfChina(double lng, double lat) {
        // Tests a longitude/latitude rectangle; the trailing "|| false" has no effect. For
        // example, longitude 139.7 is above 137.8347, so it returns true.
        return (lng < 72.004 || lng > 137.8347) || ((lat < 0.8293 || lat > 55.8271) || false);
    }
}
