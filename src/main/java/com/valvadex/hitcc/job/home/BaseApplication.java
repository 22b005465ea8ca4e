package com.valvadex.hitcc.job.home;

import android.app.Activity;

import com.valvadex.hitcc.ActivityManager;

/**
 * Activity registry of the job screens. It is not an Application (MyApplication is the one
 * registered); activities handed to it join the app-wide stack of ActivityManager.
 */
public class BaseApplication {
	private static final BaseApplication instance = new BaseApplication();

	public static BaseApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		ActivityManager.addActivity(activity);
	}
}
