/*
 * Computes the total acceleration in units of gravity from each accelerometer sample and calls the
 * listener when it passes 2.5, dropping further peaks for one second after a report. start and
 * stop register and unregister with the sensor service and may each be called repeatedly.
 */
package com.draderix.view.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测 (shake to send feedback). Listens to the accelerometer between start and stop and tells
 * the listener when the phone is shaken; one shake is reported at most once a second.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /** 加速度超过重力的倍数 */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * Milliseconds after a reported shake during which further peaks are dropped.
     */
    private static final long SHAKE_INTERVAL = 1000L;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    /**
     * Starts at 0, so the first peak is not held back.
     */
    private long lastShakeTime;
    private boolean started;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Stays false if registration fails, so stop then does nothing and a later start may
            // try again.
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void setListener(OnShakeListener listener) {
        setOnShakeListener(listener);
    }

    public void setCallback(OnShakeListener listener) {
        setOnShakeListener(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the magnitude is about 1 from gravity alone; values (0, 9.81, 24.5) give about
        // (0, 1.0, 2.5) and sqrt(1 + 6.25) ≈ 2.69, above the threshold.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            // lastShakeTime moves only on a report, so a steady shake is reported once per second.
            if (now - lastShakeTime < SHAKE_INTERVAL) {
                return;
            }
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
