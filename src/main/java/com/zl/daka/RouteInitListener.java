/*
 * Map engine status callbacks for MapRouteActivity that only log the network and permission error
 * codes through DebugLog, leaving the screen unchanged.
 */
package com.zl.daka;

import com.baidu.mapapi.MKGeneralListener;
import com.zl.daka.util.DebugLog;

class RouteInitListener implements MKGeneralListener {
	final MapRouteActivity activity;

	RouteInitListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetNetworkState(int error) {
		DebugLog.log("RouteInitListener", "onGetNetworkState error is " + error);
	}

	@Override
	public void onGetPermissionState(int error) {
		DebugLog.log("RouteInitListener", "onGetPermissionState error is " + error);
	}
}
