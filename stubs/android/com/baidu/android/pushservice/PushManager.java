// Stand-in for com.baidu.android.pushservice.PushManager (Baidu Cloud Push SDK, a push service that
// cannot be had here): it only remembers whether push is started (isPushEnabled tells).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static boolean started;

	public static synchronized void startWork(Context context, int loginType, String key) {
		started = true;
	}

	public static synchronized void stopWork(Context context) {
		started = false;
	}

	public static synchronized boolean isPushEnabled(Context context) {
		return started;
	}
}
