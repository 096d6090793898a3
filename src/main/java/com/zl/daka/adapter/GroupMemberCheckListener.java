/*
 * Checkbox click handler that reports its member item and the box's new state to the adapter's
 * onStateChanged.
 */
package com.zl.daka.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.zl.daka.model.Attendance;

class GroupMemberCheckListener implements View.OnClickListener {
	final GroupMemberAdapter adapter;
	private final Attendance item;

	GroupMemberCheckListener(GroupMemberAdapter adapter, Attendance item) {
		this.adapter = adapter;
		this.item = item; 
	}

	@Override
	public void onClick(View v) {
		CheckBox b = (CheckBox) v;
		// The box has already toggled when onClick runs, so checked sends 1 and unchecked sends 0.
		if(b.isChecked()){
			adapter.onStateChanged(item, 1);
		} else {
			adapter.onStateChanged(item, 0);
		}
	}

}
