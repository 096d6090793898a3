/*
 * Address click listener for a plan row that opens MapRouteActivity with the event's destination
 * coordinates and city as extras.
 */
package com.zl.daka.adapter;

import android.content.Intent;
import android.view.View;

import com.zl.daka.MapRouteActivity;
import com.zl.daka.model.Event;

class PlanMapClickListener implements View.OnClickListener {
	final PlanAdapter adapter;
	private final Event event;

	PlanMapClickListener(PlanAdapter planAdapter, Event event) {
		this.adapter = planAdapter;
		this.event = event;
	}

	@Override
	public void onClick(View v) {
		// Only a positive latitude opens the map. A latitude of 0 or below leaves the click doing
		// nothing.
		if (event.getLatitude() > 0.0d) {// 有经纬度
			Intent map = new Intent(adapter.context, MapRouteActivity.class);
			map.putExtra("end_lat", event.getLatitude());
			map.putExtra("end_lng", event.getLongitude());
			map.putExtra("city", event.getCity());// 目的城市
			adapter.context.startActivity(map);
		}
	}
}
