/*
 * Hands the tapped view to the plan list activity's showStatePopup and does nothing else.
 */
package com.zl.daka;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final PlanListActivity activity;

	TitleClickListener(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showStatePopup(v);
	}
}
