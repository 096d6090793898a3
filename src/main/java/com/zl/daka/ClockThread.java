/*
 * Redraws the main screen's time label from serverTime once a second, for as long as
 * MainActivity.isForeground stays true.
 */
package com.zl.daka;

import java.util.Date;

class ClockThread extends Thread {
	final MainActivity activity;

	ClockThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		while (MainActivity.isForeground) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The label may not exist yet, so a null view is skipped rather than
					// dereferenced.
					if (activity.tvTime != null) {
						activity.tvTime.setText(activity.timeFormat.format(new Date(activity.serverTime)));
					}
				}
			});
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the loop.
				return;
			}
		}
	}
}
