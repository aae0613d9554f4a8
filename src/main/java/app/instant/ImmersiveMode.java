/*
 * Switches the system bars in and out of immersive full-screen mode and runs a rotation-vector
 * compass whose heading goes to the engine. The compass state is static: compassEnabled holds the
 * wish and compassListener the registered listener. setCompassEnabled and refreshCompass always
 * unregister before they register, so at most one listener is active.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.nearme.instant.game.JNI;

/**
 * The game activity's full-screen (immersive) mode, and the compass the engine asks for, whose
 * heading in degrees goes to JNI.pushCompassChange.
 */
public class ImmersiveMode {
    /**
     * Whether the game wants immersive mode while it runs.
     */
    public static boolean enabled;

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    private static boolean compassEnabled;
    private static SensorEventListener compassListener;

    public static void apply(Activity activity, boolean immersive) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR adds the immersive bits and AND NOT clears just them, leaving the other visibility
        // bits as they were.
        decor.setSystemUiVisibility(immersive ? flags | IMMERSIVE_FLAGS : flags & ~IMMERSIVE_FLAGS);
    }

    public static void restore(Activity activity) {
        apply(activity, false);
    }

    public static void startCompass(Activity activity) {
        setCompassEnabled(activity, true);
    }

    /**
     * Listens again, e.g. after the activity came back, while the compass is on.
     */
    public static void refreshCompass(Activity activity) {
        // Does nothing while the compass is off.
        if (compassEnabled) {
            unregister(activity);
            register(activity);
        }
    }

    public static void setCompassEnabled(Activity activity, boolean enable) {
        // The flag is set even when no sensor can be registered, so a later refreshCompass tries
        // again.
        compassEnabled = enable;
        unregister(activity);
        if (enable) {
            register(activity);
        }
    }

    private static void register(Activity activity) {
        if (activity == null) {
            return;
        }
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without a rotation-vector sensor no listener is made and no headings are sent.
        if (sensor == null) {
            return;
        }
        compassListener = new SensorEventListener() {
            private final float[] rotation = new float[9];
            private final float[] orientation = new float[3];

            @Override
            public void onSensorChanged(SensorEvent event) {
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                SensorManager.getOrientation(rotation, orientation);
                // orientation[0] is the azimuth in radians from -π to π. Negative headings are
                // shifted into 0..360, so -90° becomes 270°.
                float degrees = (float) Math.toDegrees(orientation[0]);
                JNI.pushCompassChange(degrees < 0 ? degrees + 360f : degrees);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        manager.registerListener(compassListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private static void unregister(Activity activity) {
        if (compassListener == null || activity == null) {
            return;
        }
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            manager.unregisterListener(compassListener);
        }
        // Cleared so a second unregister does nothing until register sets a new listener.
        compassListener = null;
    }
}
