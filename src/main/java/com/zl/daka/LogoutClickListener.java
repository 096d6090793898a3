/*
 * Handles the logout dialog's button by resetting stored preferences to defaults, then opening the
 * login screen from the owner's current activity and finishing that activity.
 */
package com.zl.daka;

import android.content.DialogInterface;
import android.content.Intent;

import com.zl.daka.util.PrefUtil;

class LogoutClickListener implements DialogInterface.OnClickListener {

	final BaseActivity.MessageHandler owner;

	LogoutClickListener(BaseActivity.MessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefUtil.resetDefaults();
		Intent it = new Intent(owner.outer.currentActivity, LoginActivity.class);
		owner.outer.startActivity(it);
		owner.outer.currentActivity.finish();
	}
}
