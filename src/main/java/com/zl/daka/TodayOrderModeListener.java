/*
 * Adds nothing to TodayOrderClickListener, so taps likewise call openActivity(6).
 */
package com.zl.daka;

class TodayOrderModeListener extends TodayOrderClickListener {

	TodayOrderModeListener(MainActivity activity) {
		super(activity);
	}
}
