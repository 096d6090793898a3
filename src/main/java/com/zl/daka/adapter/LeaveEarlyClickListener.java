/*
 * Click handler for a statistics row's leave-early cell; it reports the user name to the adapter
 * as record type 302.
 */
package com.zl.daka.adapter;

import android.os.Bundle;
import android.view.View;

class LeaveEarlyClickListener implements View.OnClickListener {
	final BaseStatisticalAdapter adapter;
	private final Bundle bundle;
	private final String userName;

	LeaveEarlyClickListener(BaseStatisticalAdapter adapter, Bundle bundle, String userName) {
		this.adapter = adapter;
		this.bundle = bundle;
		this.userName = userName;
	}

	@Override
	public void onClick(View v) {
		int count = bundle.getInt("leaveearly");
		// Nothing is sent when the count is zero, which is also what getInt returns for a missing
		// key.
		if (count > 0) {
			adapter.onRecordAction(userName, 302);
		}
	}

}
