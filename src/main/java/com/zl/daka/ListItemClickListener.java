/*
 * Opens a popup for the tapped habit in the main screen's list.
 */
package com.zl.daka;

import android.view.View;
import android.widget.AdapterView;

import com.zl.daka.model.Habit;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	ListItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 表头(菜单)没有数据
		Object item = parent.getItemAtPosition(position);
		if (item != null) {
			// The cast requires every non-null item to be a Habit.
			activity.showPopup((Habit) item);
		}
	}
}
