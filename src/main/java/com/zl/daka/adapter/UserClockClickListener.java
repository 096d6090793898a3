package com.zl.daka.adapter;

import android.view.View;

import com.zl.daka.model.Reminder;

/**
 * Forwards the reminder's title, ringtone and repeat type to the adapter's onSignAction.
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
		adapter.onSignAction(reminder.getTitle(), reminder.getRingtone(), reminder.getRepeatType());
	}

}
