/*
 * Receives the map SDK's route search results for MapRouteActivity; each kind draws its first plan
 * as the only overlay, or toasts that none was found.
 */
package com.zl.daka;

import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.zl.daka.location.MKSearchAdapter;

/**
 * Draws the first route of a search result and readies step browsing: routeType 0 drive, 1 transit, 2 walk.
 */
class RouteSearchListener extends MKSearchAdapter {
	final MapRouteActivity activity;

	RouteSearchListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		// A nonzero error, a null result or zero plans all count as no result, and the same check
		// guards the other two kinds.
		if (error != 0 || result == null || result.getNumPlan() == 0) {
			showNone();
			return;
		}
		showRoute(0, result.getPlan(0).getRoute(0));
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		if (error != 0 || result == null || result.getNumPlan() == 0) {
			showNone();
			return;
		}
		showRoute(2, result.getPlan(0).getRoute(0));
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		if (error != 0 || result == null || result.getNumPlan() == 0) {
			showNone();
			return;
		}
		activity.hideProgress();
		activity.routeType = 1;
		// Transit draws a TransitOverlay over the whole plan and does not update activity.route,
		// unlike drive and walk.
		activity.transitOverlay = new TransitOverlay(activity, activity.mapView);
		activity.transitOverlay.setData(result.getPlan(0));
		show(activity.transitOverlay);
	}

	private void showRoute(int type, MKRoute route) {
		activity.hideProgress();
		activity.routeType = type;
		activity.route = route;
		activity.routeOverlay = new RouteOverlay(activity, activity.mapView);
		activity.routeOverlay.setData(route);
		show(activity.routeOverlay);
	}

	private void show(ItemizedOverlay overlay) {
		// Clearing first keeps exactly one route on the map, replacing any earlier search.
		activity.mapView.getOverlays().clear();
		activity.mapView.getOverlays().add(overlay);
		activity.mapView.refresh();
		// Centres on the overlay's first item, so the overlay must hold at least one item.
		activity.mapView.getController().animateTo(overlay.getItem(0).getPoint());
		// Resets the step position to -1 before any step is picked.
		activity.stepIndex = -1;
		activity.prevButton.setVisibility(View.VISIBLE);
		activity.nextButton.setVisibility(View.VISIBLE);
	}

	private void showNone() {
		activity.hideProgress();
		activity.showToast("抱歉，未找到结果");
	}
}
