/*
 * Runs the accelerometer step detector as a sticky service and writes each step into today's
 * StepData row for the logged-in user. onCreate seeds the shared counter StepDcretor.CURRENT_SETP
 * from the stored row (or 0) before registering the detector, so counting resumes from the saved
 * value. Each detected step comes back through onStep, which rolls the day over when the date
 * string changes and writes the counter back. Bound clients read the same static counter through
 * the Messenger, so a reply carries whatever the detector and onStep last set.
 */
package com.valvadex.hitcc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.valvadex.hitcc.model.StepData;
import com.valvadex.hitcc.util.DbUtils;
import com.valvadex.hitcc.util.GlobalVariables;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts steps with StepDcretor and keeps today's count of the logged-in user in StepData
 * (util.DbUtils, today = yyyy-MM-dd, login_id). Bound clients send a Message with what 0 and
 * replyTo set; the reply has what 0x001 and the count in getData().getInt("step").
 */
public class StepService extends Service implements StepDcretor.OnStepListener {
	/**
	 * Request code a client puts in Message.what; the handler answers nothing for other codes or
	 * for messages without replyTo.
	 */
	private static final int MSG_GET_STEP = 0;
	/**
	 * what of the reply; the count travels in the reply's Bundle under the key "step".
	 */
	private static final int MSG_STEP = 0x001;
	private SensorManager sensorManager;
	private StepDcretor stepDcretor;
	/**
	 * Date (yyyy-MM-dd) the counter belongs to; onStep compares it with the current date to notice
	 * a new day.
	 */
	private String today;

	/**
	 * The Handler is bound to the looper of the thread that constructs the service, so requests
	 * are answered on that thread.
	 */
	private final Messenger messenger = new Messenger(new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_GET_STEP && msg.replyTo != null) {
				Message reply = Message.obtain(null, MSG_STEP);
				Bundle data = new Bundle();
				data.putInt("step", StepDcretor.CURRENT_SETP);
				reply.setData(data);
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// Returns true for every message, so nothing else handles it, even for unknown what
			// codes.
			return true;
		}
	}));

	@Override
	public void onCreate() {
		super.onCreate();
		today = getTodayDate();
		// Reading the saved row first lets a restarted service continue today's count instead of
		// starting at 0.
		StepData stepData = DbUtils.getInstance(this).getQueryByWhere(today, GlobalVariables.LOGIN_ID);
		if (stepData != null && !TextUtils.isEmpty(stepData.getStep())) {
			// parseInt throws NumberFormatException if the stored step text is not a number.
			StepDcretor.CURRENT_SETP = Integer.parseInt(stepData.getStep());
		} else {
			StepDcretor.CURRENT_SETP = 0;
		}
		stepDcretor = new StepDcretor(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Without a sensor manager or an accelerometer the service still starts, and the counter
		// keeps its seeded value.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(stepDcretor, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// reloads today's count from the database.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onStep(int steps) {
		// Example: a step counted at 23:59 leaves today as the old date; the next step after
		// midnight sees a different date, so the counter restarts at 1 and a new row is written.
		String now = getTodayDate();
		if (!now.equals(today)) {
			// a new day: this step is its first one
			today = now;
			StepDcretor.CURRENT_SETP = 1;
		}
		DbUtils dbUtils = DbUtils.getInstance(this);
		// Looked up on every step, so the first step of a new day or a new LOGIN_ID creates a row,
		// and later steps update it.
		StepData stepData = dbUtils.getQueryByWhere(today, GlobalVariables.LOGIN_ID);
		if (stepData == null) {
			stepData = new StepData();
			stepData.setToday(today);
			stepData.setLogin_id(GlobalVariables.LOGIN_ID);
		}
		stepData.setStep("" + StepDcretor.CURRENT_SETP);
		dbUtils.saveOrUpdate(stepData);
	}

	private String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	public void onDestroy() {
		// sensorManager is null only when the system gave no sensor service; then nothing was
		// registered.
		if (sensorManager != null) {
			sensorManager.unregisterListener(stepDcretor);
		}
		super.onDestroy();
	}
}
