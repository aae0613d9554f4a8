package app.instant;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.nearme.instant.game.JNI;

/**
 * Keeps the game screen on while the game asks for it, and feeds the accelerometer to the engine
 * at the rate the game set.
 */
public class ScreenKeeper {
    /** Whether the game activity applies keepScreenOn when it resumes. */
    public static boolean enabled = true;
    /** What the game asked for: keep the screen on while it runs. */
    public static boolean keepScreenOn = true;
    /** Sampling interval in milliseconds, as the game set it. */
    private static int interval;

    private static final SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            JNI.pushAccelerometer(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (activity == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Starts the accelerometer, one event every rate milliseconds.
     */
    public static void startSensor(Activity activity, int rate) {
        interval = rate;
        setSensorEnabled(activity, true);
    }

    /**
     * Registers the listener again, e.g. after the activity came back, at the last rate.
     */
    public static void updateSensor(Activity activity) {
        setSensorEnabled(activity, false);
        setSensorEnabled(activity, true);
    }

    public static void setSensorEnabled(Activity activity, boolean enable) {
        SensorManager sensorManager = activity == null ? null
                : (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        if (enable) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // registerListener takes microseconds
                sensorManager.registerListener(accelerometerListener, sensor, interval * 1000);
            }
        } else {
            sensorManager.unregisterListener(accelerometerListener);
        }
    }
}
