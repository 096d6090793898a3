/*
 * Passes the tapped view to searchRoute, but only once the activity's loaded flag is set.
 */
package com.zl.daka;

import android.view.View;

class TravelModeListener implements View.OnClickListener {
	final MapRouteActivity activity;

	TravelModeListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 起点未定位前不查询
		if (activity.loaded) {
			activity.searchRoute(v);
		}
	}
}
