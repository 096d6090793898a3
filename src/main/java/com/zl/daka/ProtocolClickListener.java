/*
 * Shows the registration protocol text in a dialog whose only button, 确定, just dismisses it.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.view.View;

class ProtocolClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	ProtocolClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle(R.string.protocol_title)
				.setMessage(R.string.protocol).setPositiveButton("确定", null)
				.show();
	}
}
