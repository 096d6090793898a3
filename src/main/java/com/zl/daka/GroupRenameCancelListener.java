/*
 * Cancel button of the rename dialog. Nothing is sent, so the typed name is dropped.
 */
package com.zl.daka;

import android.content.DialogInterface;

class GroupRenameCancelListener implements DialogInterface.OnClickListener {
	final GroupUsersActivity activity;

	GroupRenameCancelListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
