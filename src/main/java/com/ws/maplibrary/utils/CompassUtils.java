/*
 * Registers itself with the sensor in the constructor, turns each event into a 0..360 heading in
 * onSensorChanged and hands it to whatever CompassListener is set at that moment. Readings that
 * arrive before setCompassListener are dropped. unbind is the only way to stop the sensor.
 */
package com.ws.maplibrary.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The phone's heading (azimuth, degrees clockwise from north, 0-360) from the rotation-vector
 * sensor, or the orientation sensor on phones without one. Listens from construction until
 * {@link #unbind()}.
 */
public class CompassUtils implements SensorEventListener {

    private final SensorManager sensorManager;
    /**
     * Scratch buffers reused on every event: a 3x3 rotation matrix and azimuth, pitch and roll in
     * radians.
     */
    private final float[] matrix = new float[9];
    private final float[] orientation = new float[3];
    private CompassListener compassListener;

    public CompassUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        // When neither sensor exists nothing is registered, so the listener is never called.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void setCompassListener(CompassListener compassListener) {
        this.compassListener = compassListener;
    }

    public void unbind() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float degrees;
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(matrix, event.values);
            SensorManager.getOrientation(matrix, orientation);
            // getOrientation gives azimuth in radians from -π to π; adding 360 and taking the
            // remainder maps it to 0..360, e.g. -90 becomes 270.
            degrees = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        } else {
            // The orientation sensor already reports azimuth in degrees in values[0].
            degrees = event.values[0];
        }
        // Until a listener is set the reading is discarded.
        if (compassListener != null) {
            compassListener.onOrientationChange(degrees);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CompassListener {
        void onOrientationChange(float degrees);
    }
}
