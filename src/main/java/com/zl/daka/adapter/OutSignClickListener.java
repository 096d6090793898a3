/*
 * Click handler for a statistics row's out-sign cell; it calls the adapter's onSignAction with the
 * user name, user id and type 304.
 */
package com.zl.daka.adapter;

import android.os.Bundle;
import android.view.View;

class OutSignClickListener implements View.OnClickListener {
	final BaseStatisticalAdapter adapter;
	private final Bundle bundle;
	private final String userName;
	private final String userId;

	OutSignClickListener(BaseStatisticalAdapter adapter, Bundle bundle, String userName, String userId) {
		this.adapter = adapter;
		this.bundle = bundle;
		this.userName = userName;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		int count = bundle.getInt("outsign");
		// A count of zero or below, or a missing key, sends nothing.
		if (count > 0) {
			adapter.onSignAction(userName, userId, 304);
		}
	}

}
