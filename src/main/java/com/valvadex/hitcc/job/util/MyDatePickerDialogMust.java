/*
 * Date picker dialog with a fixed "Set Date" title and three buttons: Set, Clear and Cancel. Set
 * reports the date to the given date listener, Clear goes to the caller's own listener and Cancel
 * only closes the dialog. Overriding onDateChanged keeps the title from changing as the user picks
 * a date.
 */
package com.valvadex.hitcc.job.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class MyDatePickerDialogMust extends DatePickerDialog {
	
	public MyDatePickerDialogMust(Context context, int theme, OnDateSetListener callBack, OnClickListener callclear, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		setTitle("Set Date");
		// The dialog itself is the click listener, so the parent's click handling passes the
		// chosen date to callBack.
		this.setButton("Set", this);
		this.setButton3("Clear", callclear);
		// The cast picks the listener overload, since a bare null would also match the Message
		// overload.
		this.setButton2("Cancel", (DialogInterface.OnClickListener) null);
	}

	@Override
	protected void onStop() {
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		setTitle("Set Date");
	}
}
