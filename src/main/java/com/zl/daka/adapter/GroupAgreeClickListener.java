/*
 * Agree-button handler that passes the row position and request to the adapter's onApplyResult,
 * with a value chosen by the request's status.
 */
package com.zl.daka.adapter;

import android.view.View;

import com.zl.daka.model.Attendance;

class GroupAgreeClickListener implements View.OnClickListener {
	final GroupMessageAdapter adapter;
	private final Attendance request;
	private final int position;

	GroupAgreeClickListener(GroupMessageAdapter adapter, Attendance request, int position) {
		this.adapter = adapter;
		this.request = request;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Status 1 sends value 2; every other status sends 1.
		if (request.getStatus() == 1) {
			adapter.onApplyResult(position, 2, request);
		} else {
			adapter.onApplyResult(position, 1, request);
		}
	}

}
