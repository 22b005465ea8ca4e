/*
 * Groups app-wide helpers: a connectivity check, showing and hiding the soft keyboard, and five
 * image-loader display option sets that differ only in their placeholder drawable. It also loads
 * the signed-in user's fields from the "identity" preferences into GlobalVariables.
 * isGlobalValuesNull reports true while LOGIN_ID is empty, and reGetGlobalValues refills that
 * value and the others from stored preferences.
 */
package com.valvadex.hitcc.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.util.GCMCallbackListener;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GlobalFunctions {
	/**
	 * Replaced by a new preferences wrapper on each reGetGlobalValues call.
	 */
	private static GlobalSharedPreferences mPref;
	 public static GCMCallbackListener mListener;

	// 判断网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service available, the device is reported as offline.
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				// Returns true as soon as any network reports CONNECTED. Networks that are
				// connecting or disconnected do not count.
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// Manually closing the soft keyboard
	// 关闭软键盘
	public static void hideSoftKeyboard(Activity activity) {
		// pass the current activity and its appropriate current focus to
		// determine the window view

		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus. The resulting exception is
			// caught and only logged, so nothing is hidden.
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception ex) {
			Log.d("Keyboard", "Not visible");
		}
	}

	// 显示软键盘
	public static void showSoftKeyboard(Activity activity, EditText editText) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Passes no flags. Any exception is only logged, and the keyboard then stays as it
			// was.
			inputManager.showSoftInput(editText, 0);
		} catch (Exception ex) {
			Log.d("Keyboard", "visible");
		}
	}

	/**
	 * Each option set shows its one drawable while loading, for an empty URI and on failure. Each
	 * set also caches loaded images in memory and on disk.
	 */
	public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nophoto)
			.showImageForEmptyUri(R.drawable.nophoto)
			// 设置下载的图片是否缓存在内存中
			.showImageOnFail(R.drawable.nophoto).cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true).build();
	public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.imgloading)
			.showImageForEmptyUri(R.drawable.imgloading)
			// 设置下载的图片是否缓存在内存中
			.showImageOnFail(R.drawable.imgloading).cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true).build();
	public static DisplayImageOptions options3 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.chat_group)
			.showImageForEmptyUri(R.drawable.chat_group)
			// 设置下载的图片是否缓存在内存中
			.showImageOnFail(R.drawable.chat_group).cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true).build();
	public static DisplayImageOptions options4 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ads_loading)
			.showImageForEmptyUri(R.drawable.ads_loading)
			// 设置下载的图片是否缓存在内存中
			.showImageOnFail(R.drawable.ads_loading).cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true).build();
	public static DisplayImageOptions options5 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.round_nophoto)
			.showImageForEmptyUri(R.drawable.round_nophoto)
			// 设置下载的图片是否缓存在内存中
			.showImageOnFail(R.drawable.round_nophoto).cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true).build();

	/**
	 * Looks only at LOGIN_ID; the other globals filled by reGetGlobalValues are not checked.
	 */
	public static boolean isGlobalValuesNull() {
		if ("".equals(GlobalVariables.LOGIN_ID)) {
			return true;
		} else {
			return false;
		}
	}

	public static void reGetGlobalValues(Context context) {
		// Every field falls back to an empty string when its key is absent, so a missing
		// "username" makes isGlobalValuesNull return true afterwards.
		mPref = new GlobalSharedPreferences(context, "identity");
		GlobalVariables.LOGIN_USERNAME = mPref.getString("username", "");
		GlobalVariables.LOGIN_TOKEN = mPref.getString("token", "");
		// Reads the same "username" key as LOGIN_USERNAME, so after this call the two fields hold
		// the same value.
		GlobalVariables.LOGIN_ID = mPref.getString("username", "");
		// The key is spelled "avator". A stored value under any other spelling is not read here,
		// and the field gets the empty default.
		GlobalVariables.LOGIN_AVATAR = mPref.getString("avator", "");
		GlobalVariables.LOGIN_USER_ID = mPref.getString("company_user_id", "");
		GlobalVariables.USER_ID = mPref.getString("user_id", "");
		GlobalVariables.LOGIN_TYPE = mPref.getString("type", "");
		GlobalVariables.LOGIN_COMPANY_NAME = mPref.getString("company_user_name", "");
		GlobalVariables.LOGIN_NICK_NAME = mPref.getString("nickname", "");
		GlobalVariables.LOGIN_COMPANY_CODE = mPref.getString("company_code", "");
	}

}
