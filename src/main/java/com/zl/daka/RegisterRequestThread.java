/*
 * Sends the company registration off the UI thread, using fields held by RegisterTask, the full
 * name read now from the form, and this device's MAC and ID.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.NetworkUtil;

class RegisterRequestThread extends Thread {
	final RegisterActivity.RegisterTask owner;

	RegisterRequestThread(RegisterActivity.RegisterTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RegisterActivity activity = owner.outer;
		ApiClient.INSTANCE.registerCompany(owner.userName,
				activity.fullNameEdit.getText().toString().trim(), owner.password,
				owner.company, owner.phone, NetworkUtil.getMacAddress(activity),
				NetworkUtil.getDeviceId(activity), activity.registerHandler);
	}
}
