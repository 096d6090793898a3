/*
 * Click handler for a statistics row's absence cell; it forwards the row's user name to the
 * adapter as record type 303.
 */
package com.zl.daka.adapter;

import android.os.Bundle;
import android.view.View;

class AbsenceClickListener implements View.OnClickListener {
	final BaseStatisticalAdapter adapter;
	private final Bundle bundle;
	private final String userName;

	AbsenceClickListener(BaseStatisticalAdapter adapter, Bundle bundle, String userName) {
		this.adapter = adapter;
		this.bundle = bundle;
		this.userName = userName;
	}

	@Override
	public void onClick(View v) {
		// Absence is stored as a string, so it is compared with "0" rather than tested as a count
		// above zero.
		if (!bundle.getString("absence").equals("0")) {
			adapter.onRecordAction(userName, 303);
		}
	}

}
