/*
 * Turns accelerometer readings into shake callbacks. Each reading's vector length is divided by
 * standard gravity and compared with a threshold, and a time gate limits how often callbacks fire.
 * The constructor already registers, so the caller only sets the listener and calls stop when
 * done.
 */
package com.valvadex.hitcc.chat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detector on the accelerometer. It listens from construction on; stop() ends listening
 * and start() resumes it. A shake is an acceleration above SHAKE_G times gravity; shakes closer
 * together than SHAKE_GAP_MS count once.
 */
public class ShakeListener implements SensorEventListener {
	private static final float SHAKE_G = 2.0f;
	private static final long SHAKE_GAP_MS = 1000;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * Starts below zero so the first shake passes the gap test: elapsedRealtime is at least 0, and
	 * 0 - (-1001) = 1001 > 1000.
	 */
	private long lastShakeTime = -SHAKE_GAP_MS - 1;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		// Without a sensor service, start and stop do nothing and no shake is ever reported.
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// For example, readings (0, 9.81, 19.6) give about 21.9 m/s², or 2.24 g, which is above
		// 2.0; a device at rest reads about 1 g.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();
		if (g > SHAKE_G && now - lastShakeTime > SHAKE_GAP_MS) {
			lastShakeTime = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
