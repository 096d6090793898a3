/*
 * Watches the name search field on the check-in statistics screen.
 */
package com.zl.daka;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 清空查询姓名时重新显示全部人员
 */
class CheckInTextWatcher implements TextWatcher {
	final CheckInStatisticalActivity activity;

	CheckInTextWatcher(CheckInStatisticalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit but refreshes only when the text becomes empty. Other edits wait
		// for Enter, which CheckInKeyListener handles.
		if (s.length() == 0) {
			activity.refresh();
		}
	}
}
