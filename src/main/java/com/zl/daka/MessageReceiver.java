/*
 * On each broadcast, shows its key_message extra as a toast and reloads the main screen's today
 * status from the first page, just as a pull-to-refresh does.
 */
package com.zl.daka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MessageReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showToast(intent.getStringExtra("key_message"));
		activity.needReload = true;
		activity.pageIndex = 1;
		activity.loadTodayStatus();
	}
}
