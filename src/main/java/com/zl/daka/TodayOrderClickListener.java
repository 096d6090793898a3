/*
 * Any tap calls the activity's openActivity with the fixed argument 6, whichever view was tapped.
 */
package com.zl.daka;

import android.view.View;

class TodayOrderClickListener implements View.OnClickListener {
	final MainActivity activity;

	TodayOrderClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openActivity(6);
	}
}
