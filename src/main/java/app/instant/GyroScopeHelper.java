/*
 * Starts and stops gyroscope listening for the game and forwards readings to native code.
 * startGyroScope registers one shared static listener for the gyroscope and, when present, the
 * orientation sensor. Each sensor event caches its latest values and posts a message to a Handler,
 * which pushes the gyroscope rates together with the last orientation angles through
 * JNI.pushGyroScopeData. Start and stop outcomes go to JNI.sendGyroScopeCallback as an operation
 * code plus a result code.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nearme.instant.game.JNI;

public class GyroScopeHelper {
    private static String TAG = "GyroScopeUtil";

    /**
     * Operation codes, passed as the first argument of sendGyroScopeCallback.
     */
    private static int START_CALLBACK = 1;
    private static int STOP_CALLBACK = 2;

    /**
     * Result codes, passed as the second argument of sendGyroScopeCallback.
     */
    private static int RESULT_OK = 0;
    private static int RESULT_NO_SENSOR = 1;
    private static int RESULT_ERROR = 2;

    private static final SensorEventListener sensorListener = new SensorEventListener() {
        // Stays null until the first gyroscope event, so orientation events alone push nothing
        // until gyroscope data has arrived.
        private float[] gyroValues = null;
        // Starts as zeros, so gyroscope data can be pushed before any orientation reading comes
        // in.
        private float[] orientationValues = new float[3];
        // A Handler built without a Looper binds to the thread that runs this class's static
        // initializer, and handleMessage runs there, reading whatever values are cached at that
        // moment.
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The length check keeps the three index reads below within bounds.
                if (gyroValues != null && gyroValues.length == 3) {
                    JNI.pushGyroScopeData(gyroValues[0],
                            gyroValues[1],
                            gyroValues[2],
                            orientationValues[0],
                            orientationValues[1],
                            orientationValues[2]);
                }
            }
        };

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_GYROSCOPE:
                    // Copies the values, so the cached array is not shared with the event object.
                    gyroValues = event.values.clone();
                    break;
                case Sensor.TYPE_ORIENTATION:
                    orientationValues = event.values.clone();
                    break;
            }
            // Posted for both sensor types, so an orientation update also triggers a push that
            // reuses the last gyroscope values.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public static void startGyroScope(Activity activity, int interval) {
        try {
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (sensor != null) {
                    // interval is in milliseconds and registerListener takes microseconds, so an
                    // interval of 20 becomes a sampling period of 20000.
                    sensorManager.registerListener(sensorListener, sensor, interval * 1000);
                    JNI.sendGyroScopeCallback(START_CALLBACK, RESULT_OK);
                } else {
                    Log.e(TAG, "no GyroScope sensor");
                    JNI.sendGyroScopeCallback(START_CALLBACK, RESULT_NO_SENSOR);
                }
                // Runs whatever the gyroscope result was, and sends no callback of its own.
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (sensor != null) {
                    sensorManager.registerListener(sensorListener, sensor, interval * 1000);
                }
            }
        } catch (Exception e) {
            JNI.sendGyroScopeCallback(START_CALLBACK, RESULT_ERROR);
            e.printStackTrace();
        }
    }

    public static void stopGyroScope(Activity activity) {
        try {
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // Removing the listener without naming a sensor detaches it from both the
                // gyroscope and the orientation sensor.
                sensorManager.unregisterListener(sensorListener);
                // When getSystemService returns null, neither start nor stop sends any callback.
                JNI.sendGyroScopeCallback(STOP_CALLBACK, RESULT_OK);
            }
        } catch (Exception e) {
            JNI.sendGyroScopeCallback(STOP_CALLBACK, RESULT_ERROR);
            e.printStackTrace();
        }
    }
}
