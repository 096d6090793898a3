/*
 * Handles registration replies: 4 toasts the server message, -1 a server error, and 5 confirms,
 * opens MainActivity and finishes the register screen so back does not return to it.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 4:
			activity.showToast(msg.obj);
			break;
		case -1:
			activity.showToast(R.string.error_server);
			break;
		case 5:
			activity.showToast(R.string.register_success);
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			break;
		}
	}
}
