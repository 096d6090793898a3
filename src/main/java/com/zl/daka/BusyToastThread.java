/*
 * Background thread that posts a "check-in in progress" toast to the main screen's UI thread.
 */
package com.zl.daka;

class BusyToastThread extends Thread {
	final MainActivity activity;

	BusyToastThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// showToast touches views, so it has to run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showToast("正在打卡, 请稍后...");
			}
		});
	}
}
