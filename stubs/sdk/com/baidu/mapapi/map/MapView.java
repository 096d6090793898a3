// Stand-in for the vendor map SDK: the map view; it draws no map, keeps its overlays and reports taps as points.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapTouchListener touchListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean shown) {
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onRestoreInstanceState(Bundle state) {
	}

	/**
	 * A tap becomes a point: the centre sits in the middle of the view, one pixel spans
	 * 360 / (256 * 2^zoom) degrees.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		double e6PerPixel = 360e6 / (256 * Math.pow(2, controller.zoom));
		GeoPoint point = new GeoPoint(
				controller.center.getLatitudeE6() - (int) ((event.getY() - getHeight() / 2) * e6PerPixel),
				controller.center.getLongitudeE6() + (int) ((event.getX() - getWidth() / 2) * e6PerPixel));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay instanceof ItemizedOverlay) {
				((ItemizedOverlay<?>) overlay).onTap(point, this);
			}
		}
		if (touchListener != null) {
			touchListener.onMapClick(point);
		}
		return true;
	}
}
