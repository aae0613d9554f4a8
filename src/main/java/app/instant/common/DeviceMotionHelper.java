/*
 * Streams the device's rotation-vector sensor readings to the engine as three angles in degrees.
 * startDeviceMotion first calls stopDeviceMotion, then keeps a new listener in the one static
 * field and registers it at the given rate. stopDeviceMotion unregisters that listener and clears
 * the field. Both get the sensor manager from the activity passed in; with a null activity, or
 * with no rotation-vector sensor, start registers nothing.
 */
package app.instant.common;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.nearme.instant.game.JNI;

/**
 * The device's orientation for the engine: azimuth, pitch and roll in degrees, each sensor event
 * handed to JNI.pushDeviceMotionData.
 */
public class DeviceMotionHelper {
    private static SensorEventListener listener;

    /**
     * rate is the sensor delay: a SensorManager.SENSOR_DELAY_ constant or microseconds.
     */
    public static void startDeviceMotion(Activity activity, int rate) {
        // The old listener has to be unregistered before the field is overwritten; otherwise it
        // would keep pushing data and could no longer be reached to unregister it.
        stopDeviceMotion(activity);
        SensorManager manager = getSensorManager(activity);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            return;
        }
        listener = new SensorEventListener() {
            // Scratch arrays reused by every event: a 3x3 rotation matrix as nine floats, and the
            // three orientation angles in radians.
            private final float[] rotation = new float[9];
            private final float[] orientation = new float[3];

            @Override
            public void onSensorChanged(SensorEvent event) {
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                SensorManager.getOrientation(rotation, orientation);
                // getOrientation fills azimuth, pitch and roll in that order, in radians; a pitch
                // of pi/2 reaches the engine as 90.0.
                JNI.pushDeviceMotionData((float) Math.toDegrees(orientation[0]),
                        (float) Math.toDegrees(orientation[1]), (float) Math.toDegrees(orientation[2]));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        manager.registerListener(listener, sensor, rate);
    }

    public static void stopDeviceMotion(Activity activity) {
        SensorManager manager = getSensorManager(activity);
        if (manager != null && listener != null) {
            manager.unregisterListener(listener);
        }
        // The field is cleared even when no manager was found, so the next start begins from an
        // empty field.
        listener = null;
    }

    private static SensorManager getSensorManager(Activity activity) {
        return activity == null ? null : (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }
}
