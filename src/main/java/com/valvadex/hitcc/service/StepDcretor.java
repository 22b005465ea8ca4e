package com.valvadex.hitcc.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Step detector on the accelerometer (used by StepService). A step is the acceleration rising
 * above STEP_HIGH times gravity after having fallen below STEP_LOW, at most one per
 * MIN_STEP_GAP_MS. CURRENT_SETP is today's count; WalkRankingActivity raises it to the server's
 * count.
 */
public class StepDcretor implements SensorEventListener {
	public static int CURRENT_SETP = 0;
	private static final float STEP_HIGH = 1.2f;
	private static final float STEP_LOW = 1.0f;
	private static final long MIN_STEP_GAP_MS = 250;
	private boolean above = false;
	private long lastStepTime = -MIN_STEP_GAP_MS;
	private OnStepListener onStepListener;

	public interface OnStepListener {
		void onStep(int steps);
	}

	public StepDcretor(OnStepListener listener) {
		onStepListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (!above && g > STEP_HIGH) {
			above = true;
			long now = SystemClock.elapsedRealtime();
			if (now - lastStepTime >= MIN_STEP_GAP_MS) {
				lastStepTime = now;
				CURRENT_SETP++;
				if (onStepListener != null) {
					onStepListener.onStep(CURRENT_SETP);
				}
			}
		} else if (above && g < STEP_LOW) {
			above = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
