/*
 * Shows toasts from any thread. show() checks whether the caller is on the main looper, then
 * either shows the toast at once or posts the same toast to a main-thread handler. A null context
 * is ignored silently.
 */
package com.valvadex.hitcc.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valvadex.hitcc.MyApplication;

/**
 * Toast helper; showToast(String) uses the application context. Calls from other threads are
 * handed to the main thread.
 */
public class MyToast {

	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(String msg) {
		show(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Activity activity, String msg) {
		show(activity, msg, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String msg, final int duration) {
		if (context == null) {
			return;
		}
		// A thread without a looper gets null from myLooper and so takes the post path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
