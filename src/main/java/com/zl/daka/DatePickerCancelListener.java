/*
 * Cancel button of the plan date picker dialog. It only cancels the dialog and leaves the activity
 * untouched.
 */
package com.zl.daka;

import android.content.DialogInterface;

class DatePickerCancelListener implements DialogInterface.OnClickListener {
	final PlanCreateActivity activity;

	DatePickerCancelListener(PlanCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
