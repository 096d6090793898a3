/*
 * Checkbox click handler that passes its Member to the adapter's onItemSelected, with no checked
 * state attached.
 */
package com.zl.daka.adapter;

import android.view.View;

import com.zl.daka.model.Member;

class StaffCheckClickListener implements View.OnClickListener {
	final StaffCheckAdapter adapter;
	private final Member item;

	StaffCheckClickListener(StaffCheckAdapter adapter, Member item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.onItemSelected(item);
	}

}
