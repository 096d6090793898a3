/*
 * Map touch callbacks for MapRouteActivity: a single tap anywhere on the map hides the screen's
 * popup, while double and long taps do nothing.
 */
package com.zl.daka;

import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

class MapTouchListener implements MKMapTouchListener {
	final MapRouteActivity activity;

	MapTouchListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(GeoPoint point) {
		// 点击地图空白处关闭泡泡
		activity.popup.hidePop();
	}

	@Override
	public void onMapDoubleClick(GeoPoint point) {
	}

	@Override
	public void onMapLongClick(GeoPoint point) {
	}
}
