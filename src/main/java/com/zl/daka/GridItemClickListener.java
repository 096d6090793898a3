/*
 * Routes a tap on the main screen grid. With headMode at -1 the position opens a screen; otherwise
 * the activity handles it as a grid item.
 */
package com.zl.daka;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	GridItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.headMode == -1) {
			activity.openActivity(position);
		} else {
			activity.onGridItemClick(position);
		}
	}
}
