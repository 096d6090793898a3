/*
 * Reject-button handler that always passes -1, with the row position and request, to the adapter's
 * onApplyResult, whatever the request's status.
 */
package com.zl.daka.adapter;

import android.view.View;

import com.zl.daka.model.Attendance;

class GroupRejectClickListener implements View.OnClickListener {
	final GroupMessageAdapter adapter;
	private final int position;
	private final Attendance request;

	GroupRejectClickListener(GroupMessageAdapter adapter, int position, Attendance request) {
		this.adapter = adapter;
		this.position = position;
		this.request = request;
	}

	@Override
	public void onClick(View v) {
		adapter.onApplyResult(position, -1, request);
	}

}
