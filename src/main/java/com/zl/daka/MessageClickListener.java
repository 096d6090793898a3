/*
 * Opens GroupUserChooseActivity from the main screen without extras or flags, leaving MainActivity
 * unfinished beneath it.
 */
package com.zl.daka;

import android.content.Intent;
import android.view.View;

class MessageClickListener implements View.OnClickListener {
	final MainActivity activity;

	MessageClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, GroupUserChooseActivity.class));
	}
}
