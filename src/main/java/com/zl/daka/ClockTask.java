/*
 * Timer task that advances the main screen's serverTime by one second on each run.
 */
package com.zl.daka;

import java.util.TimerTask;

class ClockTask extends TimerTask {
	final MainActivity activity;

	ClockTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.serverTime += 1000;
	}
}
