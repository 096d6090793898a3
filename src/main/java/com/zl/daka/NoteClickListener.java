package com.zl.daka;

import android.content.Intent;
import android.view.View;

/**
 * No plan fits the field punch: a note is written for it instead, with the same caller flags.
 */
class NoteClickListener implements View.OnClickListener {
	final PlanListActivity activity;

	NoteClickListener(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PlanCreateActivity.class);
		intent.setFlags(activity.intentFlags);
		intent.putExtra("plan", activity.selectedPlan);
		activity.startActivity(intent);
	}
}
