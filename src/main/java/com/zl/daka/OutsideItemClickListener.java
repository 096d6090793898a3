/*
 * Wraps the tapped punch in a one-element list so that MapButtonListener.open shows just that
 * place.
 */
package com.zl.daka;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 在地图上标注所点的外勤打卡地点
 */
class OutsideItemClickListener implements AdapterView.OnItemClickListener {
	final OutsideCheckActivity activity;

	OutsideItemClickListener(OutsideCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList one = new ArrayList();
		one.add(activity.items.get(position));
		MapButtonListener.open(activity, one);
	}
}
