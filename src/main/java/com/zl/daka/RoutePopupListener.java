/*
 * Tapping the route popup hides it, whichever item index was tapped.
 */
package com.zl.daka;

import com.baidu.mapapi.map.PopupClickListener;

class RoutePopupListener implements PopupClickListener {
	final MapRouteActivity activity;

	RoutePopupListener(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		activity.popup.hidePop();
	}
}
