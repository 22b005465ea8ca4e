package com.valvadex.hitcc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局等待框: one progress dialog at a time, shown before a request and dismissed when the
 * answer comes.
 */
public class DialogUtil {
	private static ProgressDialog mDialog;

	public static void showDialog(Context context, String msg) {
		dismissDialog();
		if (context == null
				|| (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		try {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage(msg);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
			// A context that is not an activity cannot show a window.
			e.printStackTrace();
			mDialog = null;
		}
	}

	public static void dismissDialog() {
		if (mDialog != null) {
			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
