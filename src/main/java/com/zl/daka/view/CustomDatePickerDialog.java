package com.zl.daka.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * A date picker; the form without a day picks a month only, on day 1 with the day field hidden.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}

	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month) {
		super(context, listener, year, month, 1);
		getDatePicker().setCalendarViewShown(false);
		View dayField = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (dayField != null) {
			dayField.setVisibility(View.GONE);
		}
	}
}
