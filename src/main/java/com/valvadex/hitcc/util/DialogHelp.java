package com.valvadex.hitcc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builders for simple message dialogs.
 */
public class DialogHelp {

	/**
	 * A dialog with the message and one OK button that calls onOkClickListener.
	 */
	public static AlertDialog.Builder getMessageDialog(Context context, String message,
			DialogInterface.OnClickListener onOkClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, onOkClickListener);
		return builder;
	}
}
