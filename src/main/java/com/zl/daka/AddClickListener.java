/*
 * Click handler on the plan list that opens the plan creation screen with no extras.
 */
package com.zl.daka;

import android.content.Intent;
import android.view.View;

class AddClickListener implements View.OnClickListener {
	final PlanListActivity activity;

	AddClickListener(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PlanCreateActivity.class));
	}
}
