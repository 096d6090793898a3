/*
 * Checkbox click handler that clears the box's selected state. It then sends the box and its new
 * checked state, 1 or 0, to the adapter's onCheckChanged.
 */
package com.zl.daka.adapter;

import android.view.View;
import android.widget.CheckBox;

class GroupSelectClickListener implements View.OnClickListener {
	final GroupSelectAdapter adapter;

	GroupSelectClickListener(GroupSelectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CheckBox b = (CheckBox) v;
		b.setSelected(false);
		if(b.isChecked()){
			adapter.onCheckChanged(b, 1);
		} else {
			adapter.onCheckChanged(b, 0);
		}
	}

}
