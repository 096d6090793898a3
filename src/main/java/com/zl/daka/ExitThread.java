/*
 * Counts exitCountdown down by one each second, then clears exitPending and resets the countdown
 * to 5.
 */
package com.zl.daka;

class ExitThread implements Runnable {
	final MainActivity activity;

	ExitThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		while (activity.exitCountdown > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt stops the count early, but the reset below still runs.
				break;
			}
			activity.exitCountdown--;
		}
		activity.exitPending = false;
		activity.exitCountdown = 5;
	}
}
