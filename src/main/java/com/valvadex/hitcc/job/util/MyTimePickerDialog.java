/*
 * Time picker dialog with the title "Set Date", a Set button and a Cancel button. Overriding
 * onTimeChanged keeps the title fixed while the user changes the time.
 */
package com.valvadex.hitcc.job.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, theme, callBack, hourOfDay, minute, is24HourView);
		setTitle("Set Date");
		// The dialog is its own click listener, so Set passes the chosen time to callBack.
		this.setButton("Set", this);
		this.setButton2("Cancel", (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		setTitle("Set Date");
	}

}
