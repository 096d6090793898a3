/*
 * Tells the server to log out with the stored ecode and userId, then resets stored preferences
 * once that call returns.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

class SignOutThread implements Runnable {
	final MainActivity activity;

	SignOutThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.logout(PrefUtil.getString("ecode", ""), PrefUtil.getString("userId", ""), "", 0);
		PrefUtil.resetDefaults();
	}
}
