package com.zl.daka.view;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker the settings screens open.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

	public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute, boolean is24Hour) {
		super(context, listener, hour, minute, is24Hour);
	}
}
