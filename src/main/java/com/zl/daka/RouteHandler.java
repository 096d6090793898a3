/*
 * Receives RouteLoadTask's location result: 1 stores the start point, and 0 toasts a failure.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class RouteHandler extends Handler {
	final MapRouteActivity activity;

	RouteHandler(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 1:// 定位成功, 以当前位置为起点查询驾车路线
			Map point = (Map) msg.obj;
			activity.startLat = ((Double) point.get("latitude")).doubleValue();
			activity.startLng = ((Double) point.get("longitude")).doubleValue();
			activity.loaded = true;
			// Checking the drive option and searching with it makes a driving route the first one
			// shown from that start.
			activity.driveRadio.setChecked(true);
			activity.searchRoute(activity.driveRadio);
			break;
		case 0:
			activity.showToast("定位失败, 请稍后重试");
			break;
		}
	}
}
