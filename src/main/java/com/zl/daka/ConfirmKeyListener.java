/*
 * Submits registration when Enter goes down, consuming the event. Other keys, and the Enter
 * release, pass through to the field.
 */
package com.zl.daka;

import android.view.KeyEvent;
import android.view.View;

class ConfirmKeyListener implements View.OnKeyListener {
	final RegisterActivity activity;

	ConfirmKeyListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.submitRegistration();
			return true;
		}
		return false;
	}
}
