/*
 * Forwards every click, with the clicked view, to the route activity's nodeClick.
 */
package com.zl.daka;

import android.view.View;

class StepNavListener implements View.OnClickListener {
	final MapRouteActivity activity;

	StepNavListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nodeClick(v);
	}
}
