/*
 * Confirm button of the logout dialog. It reaches MoreActivity through the menu listener's outer
 * field and calls logout.
 */
package com.zl.daka;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MoreActivity.MenuClickListener owner;

	LogoutConfirmListener(MoreActivity.MenuClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.outer.logout();
	}
}
