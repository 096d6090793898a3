package com.zl.daka;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

class LogoutTask implements Runnable {
	final MoreActivity activity;
	// Read here, on the UI thread: MoreActivity.logout resets the prefs before this runs.
	private final String ecode = PrefUtil.getString("ecode", "");
	private final String userId = PrefUtil.getString("userId", "");

	LogoutTask(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiClient.INSTANCE.logout(ecode, userId, "", 0);
	}
}
