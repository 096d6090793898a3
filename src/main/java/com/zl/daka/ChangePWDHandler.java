/*
 * Handles the password change result on the UI thread: 1 shows success and closes the screen, 2
 * shows the server's message, 3 shows a generic server error.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

class ChangePWDHandler extends Handler {
	final ChangePWDActivity activity;

	ChangePWDHandler(ChangePWDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The progress dialog is dismissed for any code.
		activity.passwordDialog.dismiss();
		switch (msg.what) {
		case 1:
			activity.showToast("密码修改成功");
			activity.finish();
			break;
		case 2:
			activity.showToast(msg.obj);
			break;
		case 3:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
