/*
 * Handles OutsideCheckActivity replies, and on code 23 the punch at selectedIndex loses its plan
 * link.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

import com.zl.daka.model.Place;

class OutsideHandler extends Handler {
	final OutsideCheckActivity activity;

	OutsideHandler(OutsideCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 23:// 已解除匹配
			((Place) activity.items.get(activity.selectedIndex)).setPlanId("");
			activity.adapter.notifyDataSetChanged();
			activity.showToast(msg.obj);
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
