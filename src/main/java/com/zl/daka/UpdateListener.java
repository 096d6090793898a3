/*
 * Handles the result of an update check. It hides the progress indicator for every status, but
 * shows a toast only for no update and for timeout; other statuses get no toast here.
 */
package com.zl.daka;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

class UpdateListener implements UmengUpdateListener {
	final MoreActivity activity;

	UpdateListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		activity.hideProgress();
		switch (updateStatus) {
		case UpdateStatus.No:
			activity.showToast("已是最新版本");
			break;
		case UpdateStatus.Timeout:
			activity.showToast("连接超时,请稍后重试");
			break;
		}
	}
}
