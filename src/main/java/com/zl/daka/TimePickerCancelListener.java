/*
 * Cancels the dialog it belongs to, whatever button index arrives; nothing else is changed.
 */
package com.zl.daka;

import android.content.DialogInterface;

class TimePickerCancelListener implements DialogInterface.OnClickListener {
	final PlanCreateActivity activity;

	TimePickerCancelListener(PlanCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
