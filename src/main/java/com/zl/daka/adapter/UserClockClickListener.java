package com.zl.daka.adapter;

import android.view.View;

import com.zl.daka.model.Reminder;

/**
 * Forwards the row's user name, date and user id to the adapter's onSignAction.
 */
class UserClockClickListener implements View.OnClickListener {
	final UserClockAdapter adapter;
	private final Reminder reminder;

	UserClockClickListener(UserClockAdapter adapter, Reminder reminder) {
		this.adapter = adapter;
		this.reminder = reminder;
	}

	@Override
	public void onClick(View v) {
		adapter.onSignAction(reminder.getUserName(), reminder.getDate(), reminder.getUserId());
	}

}
