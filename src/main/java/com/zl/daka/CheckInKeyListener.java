/*
 * Key listener for the name search on the check-in statistics screen.
 */
package com.zl.daka;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车按姓名查询
 */
class CheckInKeyListener implements View.OnKeyListener {
	final CheckInStatisticalActivity activity;

	CheckInKeyListener(CheckInStatisticalActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter is consumed on both down and up, but refresh runs only on release, so one press
		// searches once.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.refresh();
			}
			return true;
		}
		return false;
	}
}
