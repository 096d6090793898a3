/*
 * Row click listener for the statistics popup list that passes the row Bundle's date string to the
 * adapter's onItemClick hook.
 */
package com.zl.daka.adapter;

import android.os.Bundle;
import android.view.View;

class PopupItemClickListener implements View.OnClickListener {
	final PopupListAdapter adapter;
	private final Bundle bundle;

	PopupItemClickListener(PopupListAdapter listAdapter, Bundle bundle) {
		this.adapter = listAdapter;
		this.bundle = bundle;
	}

	@Override
	public void onClick(View v) {
		adapter.onItemClick(bundle.getString("date"));
	}
}
