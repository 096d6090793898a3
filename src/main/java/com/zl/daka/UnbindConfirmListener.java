/*
 * Hands the captured planId to unbindPlan. The button index is ignored, so any button this
 * listener is set on unbinds.
 */
package com.zl.daka;

import android.content.DialogInterface;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
	final OutsideCheckActivity activity;
	private final String planId;

	UnbindConfirmListener(OutsideCheckActivity activity, String planId) {
		this.activity = activity;
		this.planId = planId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.unbindPlan(planId);
	}
}
