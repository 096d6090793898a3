/*
 * Each click flips activity.selected (0 becomes 1, 1 becomes 0), which NoticeClickListener puts on
 * the notice as its level.
 */
package com.zl.daka;

import android.view.View;

class NoticeTagListener implements View.OnClickListener {
	final NoticeActivity activity;

	NoticeTagListener(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selected = 1 - activity.selected;
	}
}
