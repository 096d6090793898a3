/*
 * Opens the map marking screen, passing the activity's title as "user" and a list of places as
 * "list".
 */
package com.zl.daka;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 在地图上标注全部外勤打卡地点
 */
class MapButtonListener implements View.OnClickListener {
	final OutsideCheckActivity activity;

	MapButtonListener(OutsideCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		open(activity, activity.items);
	}

	/**
	 * Takes the places as a parameter, so any list can be marked, not only activity.items.
	 */
	static void open(OutsideCheckActivity activity, ArrayList places) {
		Intent intent = new Intent(activity, MapMarkActivity.class);
		// setFlags replaces any existing flags with this fixed value.
		intent.setFlags(20131030);
		intent.putExtra("user", activity.title);
		intent.putExtra("list", places);
		activity.startActivity(intent);
	}
}
