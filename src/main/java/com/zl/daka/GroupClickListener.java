/*
 * Click handler on the main screen that opens the screen listing the user's own groups.
 */
package com.zl.daka;

import android.content.Intent;
import android.view.View;

class GroupClickListener implements View.OnClickListener {
	final MainActivity activity;

	GroupClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, GroupMineActivity.class));
	}
}
