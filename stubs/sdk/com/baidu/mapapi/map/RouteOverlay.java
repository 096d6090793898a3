// Stand-in for the vendor map SDK: a route layer, one item per step of the route.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKStep;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {

	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKRoute route) {
		items.clear();
		for (int i = 0; i < route.getNumSteps(); i++) {
			MKStep step = route.getStep(i);
			addItem(new OverlayItem(step.getPoint(), step.getContent(), ""));
		}
	}
}
