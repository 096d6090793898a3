package com.zl.daka;

import com.zl.daka.location.LocationHelper;

/**
 * Waits up to 10 seconds for a location fix, then hands the start point to the screen's handler.
 */
class RouteLoadTask extends Thread {
	final MapRouteActivity activity;
	private final LocationHelper helper;

	RouteLoadTask(MapRouteActivity activity, LocationHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	public void run() {
		for (int i = 0; i < 20 && !helper.located; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				break;
			}
		}
		if (helper.located) {
			activity.handler.obtainMessage(1, helper.getLocationInfo().get("point")).sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
