/*
 * Switches the plan list to status 0, 1 or 2, retitles it, and reloads from page 1.
 */
package com.zl.daka;

import android.widget.RadioGroup;

class StateCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final PlanListActivity activity;

	StateCheckedListener(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.statedai:
			activity.planStatus = 0;
			activity.titleView.setText(activity.getString(R.string.plan_not));
			break;
		case R.id.statewan:
			activity.planStatus = 1;
			activity.titleView.setText(activity.getString(R.string.plan_finish));
			break;
		case R.id.stateguo:
			activity.planStatus = 2;
			activity.titleView.setText(activity.getString(R.string.plan_pass));
			break;
		}
		// Any other checked id keeps the old status but still closes the popup and reloads.
		activity.statePopup.dismiss();
		activity.page = 1;
		activity.refreshing = true;
		activity.loadPlans();
	}
}
