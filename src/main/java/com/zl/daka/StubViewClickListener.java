/*
 * Hides the stub view given at construction, not the tapped view, and stores 1 under the stubFlagC
 * preference key.
 */
package com.zl.daka;

import android.view.View;

import com.zl.daka.util.PrefUtil;

class StubViewClickListener implements View.OnClickListener {
	final RecordActivity activity;
	private final View stubView;

	StubViewClickListener(RecordActivity activity, View stubView) {
		this.activity = activity;
		this.stubView = stubView;
	}

	@Override
	public void onClick(View v) {
		// 提示只显示一次
		stubView.setVisibility(View.GONE);
		PrefUtil.putInt("stubFlagC", 1);
	}
}
