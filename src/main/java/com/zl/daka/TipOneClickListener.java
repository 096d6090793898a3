/*
 * Dismisses a one-time tip: hides the tapped view, stores 1 under its preference key and clears
 * the activity's stubView. The one-argument constructor uses stubFlagA.
 */
package com.zl.daka;

import android.view.View;

import com.zl.daka.util.PrefUtil;

class TipOneClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final String flag;

	TipOneClickListener(MainActivity activity) {
		this(activity, "stubFlagA");
	}

	TipOneClickListener(MainActivity activity, String flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		// 提示只显示一次
		v.setVisibility(View.GONE);
		PrefUtil.putInt(flag, 1);
		activity.stubView = null;
	}
}
