/*
 * Shows the outcome of a notice send: 1 toasts success and closes NoticeActivity, 0 toasts the
 * server's message, -1 a server error, and progress is hidden first.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

class NoticeHandler extends Handler {
	final NoticeActivity activity;

	NoticeHandler(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 1:
			activity.showToast("发送成功");
			activity.finish();
			break;
		case 0:
			activity.showToast(msg.obj);
			break;
		case -1:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
