/*
 * Submits the password change when Enter goes down. Returning true consumes that event, so the
 * field does not also handle it.
 */
package com.zl.daka;

import android.view.KeyEvent;
import android.view.View;

class ChangePWDKeyListener implements View.OnKeyListener {
	final ChangePWDActivity activity;

	ChangePWDKeyListener(ChangePWDActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.submitChangePwd();
			return true;
		}
		return false;
	}
}
