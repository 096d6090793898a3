/*
 * Click handler for a statistics row's late cell; it reports the user name to the adapter as
 * record type 301.
 */
package com.zl.daka.adapter;

import android.os.Bundle;
import android.view.View;

class LateClickListener implements View.OnClickListener {
	final BaseStatisticalAdapter adapter;
	private final Bundle bundle;
	private final String userName;

	LateClickListener(BaseStatisticalAdapter adapter, Bundle bundle, String userName) {
		this.adapter = adapter;
		this.bundle = bundle;
		this.userName = userName;
	}

	@Override
	public void onClick(View v) {
		int count = bundle.getInt("late");
		// A count of zero or below does nothing, and that includes a missing key, for which getInt
		// returns 0.
		if (count > 0) {
			adapter.onRecordAction(userName, 301);
		}
	}

}
