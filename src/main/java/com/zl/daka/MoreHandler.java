/*
 * Turns MoreActivity's server replies into UI: 10 opens EnterpriseInfoActivity with the reply
 * text, 0 toasts the message, 5 a server error.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MoreHandler extends Handler {
	final MoreActivity activity;

	MoreHandler(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs first for any code, even unlisted ones.
		activity.hideProgress();
		switch (msg.what) {
		case 10:
			Intent intent = new Intent(activity, EnterpriseInfoActivity.class);
			intent.putExtra("info", (String) msg.obj);
			activity.startActivity(intent);
			break;
		case 0:
			activity.showToast(msg.obj);
			break;
		case 5:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
