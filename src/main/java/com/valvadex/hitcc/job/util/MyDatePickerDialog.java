package com.valvadex.hitcc.job.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Date picker with Set and Cancel buttons (MyDatePickerDialogMust adds a Clear button).
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		setTitle("Set Date");
		// Set goes to the base click handler, which reports the date through callBack.
		this.setButton("Set", this);
		this.setButton2("Cancel", (DialogInterface.OnClickListener) null);
	}

	/**
	 * Empty and without super, as in MyDatePickerDialogMust.
	 */
	@Override
	protected void onStop() {
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		setTitle("Set Date");
	}
}
