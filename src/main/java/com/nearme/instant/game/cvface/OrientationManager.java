/*
 * Keeps one process-wide accelerometer listener and turns its readings into a four-way rotation
 * index for face detection. start and stop register and unregister the listener on a lazily
 * created singleton. getRotationIndex reads the last index, swapping the two sideways values for a
 * front camera, and toFaceOrientation maps that index to a FaceOrientation. Before any reading
 * arrives, or without an accelerometer, the index is -1 and the orientation is UNKNOWN.
 */
package com.nearme.instant.game.cvface;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationManager {

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static OrientationManager instance;

    private OrientationManager() {

    }

    public static OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    public static void start(Context context) {
        OrientationManager.getInstance().registerListener(context);
    }

    public static void stop() {
        OrientationManager.getInstance().unregisterListener();
    }

    /**
     * 获取NDK FaceDetector 使用的旋转角度
     * @param facingFront 是否为前置摄像头
     * @return 如果没有获取到加速感应数据返回UNKNOWN
     */
    public static FaceOrientation getOrientation(boolean facingFront) {
        return toFaceOrientation(getRotationIndex(facingFront));
    }

    public static FaceOrientation toFaceOrientation(int orientationIndex) {
        switch (orientationIndex) {
            case 0:
                return FaceOrientation.UP;
            case 1:
                return FaceOrientation.LEFT;
            case 2:
                return FaceOrientation.DOWN;
            case 3:
                return FaceOrientation.RIGHT;
            default:
                return FaceOrientation.UNKNOWN;
        }
    }

    /**
     * 获取NDKFaceDetector 使用的旋转角度
     * @param facingFront 是否为前置摄像头
     * @return 如果没有获取到加速感应数据返回-1
     */
    public static int getRotationIndex(boolean facingFront) {
        return OrientationManager.getInstance().getRotation(facingFront);
    }

    private SensorManager sensorManager;
    private OrientationListener listener;
    private boolean registered = false;

    /**
     * Returns -1 until start has created a listener.
     */
    private int getRotation(boolean isFrontCamera) {
        if (listener == null) return -1;
        int orientationIndex = listener.orientationIndex;
        //correct orientation if necessary
        if (isFrontCamera && (orientationIndex & 1) == 1) {
            orientationIndex ^= 2;//1<=>3
        }
        return orientationIndex;
    }

    /**
     * The flag is set before the sensor lookup. On a device with no accelerometer, later starts
     * therefore do nothing and the index stays -1.
     */
    private void registerListener(Context context) {
        if (registered) return;
        registered = true;
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if(sensor != null) {
            listener = new OrientationListener();
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * The listener is kept after unregistering, so getRotation goes on returning the last index it
     * saw.
     */
    private void unregisterListener() {
        if (!registered || sensorManager == null) return;
        registered = false;
        sensorManager.unregisterListener(listener);
    }

    private class OrientationListener implements SensorEventListener {

        /**
         * Uses 0 to 3 as the dominant direction and starts at -1, which means no reading yet.
         */
        private int orientationIndex = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor.getType() != Sensor.TYPE_ACCELEROMETER ) return;
            float sensorX = event.values[0];
            float sensorY = event.values[1];
            // Readings with both axes within 0.5 keep the previous index. For example, x=9.8 and
            // y=0.2 gives index 0, and x=0.1 and y=-9.8 gives index 3.
            if (Math.abs(sensorX) > 0.5f || Math.abs(sensorY) > 0.5f) {
                if (Math.abs(sensorX) > Math.abs(sensorY)) {
                    orientationIndex = sensorX > 0 ? 0 : 2;
                }
                else {
                    orientationIndex = sensorY > 0 ? 1 : 3;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
