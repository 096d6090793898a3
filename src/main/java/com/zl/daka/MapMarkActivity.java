/*
 * Shows a map with one marker per place from the launching intent's "list" extra, and pops up a
 * place's address and time when its marker is tapped. onCreate first runs initMap, which also sets
 * the layout, then reads the intent and calls addMarkers. addMarkers nudges near-duplicate places
 * apart with spreadOverlapping before turning each place into a GeoPoint. Marker taps go to the
 * inner MarkerOverlay, which draws the shared popup views into a bitmap for the shared
 * PopupOverlay. The map view's pause, resume and destroy follow the activity lifecycle.
 */
package com.zl.daka;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zl.daka.model.Place;
import com.zl.daka.util.MyApp;
import com.zl.daka.util.ViewCapture;

import java.util.ArrayList;
import java.util.List;

public class MapMarkActivity extends BaseActivity {

	private MapView mapView;
	private MapController mapController;
	private TextView titleView;
	private MyApp app;
	private String userName;
	/**
	 * Holds Place objects from the intent; addMarkers changes their coordinates in place.
	 */
	ArrayList items;
	
	// 图标地址数组
	private int[] mStyleIds = new int[]{R.drawable.icon_gcoding1,
			R.drawable.icon_gcoding2,
			R.drawable.icon_gcoding3,
			R.drawable.icon_gcoding4,
			R.drawable.icon_gcoding5,
			R.drawable.icon_gcoding6,
			R.drawable.icon_gcoding7,
			R.drawable.icon_gcoding8,
			R.drawable.icon_gcoding9,
			R.drawable.icon_gcoding0};
	
	/**
	 * Created in initMap and used by both onTap methods of MarkerOverlay.
	 */
	PopupOverlay pop = null;// 弹出泡泡图层，点击图标使用
	private TextView popupText = null;// 泡泡view
	/**
	 * Inflated once with no parent; popupInfo and popupText are its children, so text set on
	 * popupText appears when popupInfo is captured.
	 */
	private View viewCache = null;
	private View popupInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViewById below, because initMap is where setContentView is called.
		initMap();

		titleView = (TextView) findViewById(R.id.titleName);
		Intent intent = getIntent();
		// The title is only changed when the flags equal exactly 20131030 and a "user" extra is
		// present; otherwise the layout's own title stays.
		if (intent.getFlags() == 20131030) {
			userName = intent.getStringExtra("user");
			if (userName != null)
				titleView.setText(userName);
		}
		// Not null-checked: without a "list" extra, addMarkers fails at items.size().
		items = (ArrayList) intent.getSerializableExtra("list");
		addMarkers();
	}

	void initMap() {
		app = (MyApp) getApplication();
		// The BMapManager lives on the application object, so it is created and initialised only
		// by the first activity that finds it null.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.appKey,
					new MyApp.GeneralListener());
		}

		setContentView(R.layout.map_outcheck);
		mapView = (MapView) findViewById(R.id.bmapView);

		mapController = mapView.getController();// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mapView.getController().setZoom(18);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		mapView.refresh();

		viewCache = getLayoutInflater().inflate(R.layout.popup_outcheck_info, null);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		MarkPopupListener popListener = new MarkPopupListener(this);
		pop = new PopupOverlay(mapView, popListener);
	}
	
	private void addMarkers() {
		// The overlay's default drawable is replaced per item by setMarker below.
		MarkerOverlay itemOverlay = new MarkerOverlay(getResources().getDrawable(R.drawable.icon_gcoding), mapView);
		mapView.getOverlays().add(itemOverlay);

		// 用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
		GeoPoint point;
		// 构造 OverlayItem 的三个参数依次为：item位置，标题，文字片段
		OverlayItem overlayItem;
		Place place;
		int size = items.size();
		for (int i = 0; i < size; i ++) {
			// Runs before the place is read, so the GeoPoint uses the nudged coordinates; it
			// compares only with earlier, already placed items.
			spreadOverlapping(items, i);
			
			place = (Place) items.get(i);
			// Degrees become integer microdegrees, truncated toward zero: 39.9151 gives 39915100.
			point = new GeoPoint((int)(place.getLatitude() * 1e6), (int)(place.getLongitude() * 1e6));
			// Address and time are joined with "<br/>" because onTap renders the title through
			// Html.fromHtml. Items 0 to 8 get their own icon, and item 9 and every later one share
			// mStyleIds[9].
			overlayItem = new OverlayItem(point, place.getAddress() + "<br/>" + place.getDateTime(), "");
			// 设置图标
			if (i < mStyleIds.length - 1)
				overlayItem.setMarker(getResources().getDrawable(mStyleIds[i]));
			else
				overlayItem.setMarker(getResources().getDrawable(mStyleIds[9]));
			itemOverlay.addItem(overlayItem);
			// The center is reset for every point, so the map ends up centered on the last place
			// in the list.
			mapController.setCenter(point);
		}

		// 刷新地图
		mapView.refresh();		
	}
	
	// 与之前的点几乎重合时随机偏移，避免图标相互遮挡
	private void spreadOverlapping(List list, int index) {
		// place is the list's own object, so each nudge changes the coordinates used in the later
		// comparisons. Several matches can add up to several offsets.
		Place place = (Place) list.get(index);
		Place other;
		
		for (int j = 0; j < index; j ++) {
			other = (Place) list.get(j);
			// Two places overlap only when both latitude and longitude differ by less than 0.0001
			// degrees: 30.00005 against 30.0 matches, 30.0002 does not.
			if (Math.abs(place.getLatitude() - other.getLatitude()) < 0.0001 &&
					Math.abs(place.getLongitude() - other.getLongitude()) < 0.0001) {
				place.setLatitude(place.getLatitude() + randomOffset());
				place.setLongitude(place.getLongitude() + randomOffset());
			}
		}
	}
	
	private double randomOffset() {
		// The sign comes from one random draw and the size from another, so offset lies in (-1,
		// 1); dividing by 10000 gives up to 0.0001 degrees, for example 0.37 becomes 0.000037.
		double offset = Math.random() > 0.5 ? -Math.random() :Math.random();
		return offset / 10000;
	}
	
	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mapView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}

	class MarkerOverlay extends ItemizedOverlay {

		public MarkerOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);

			// The text is set before the capture so the bitmap shows this item's address and time
			// on separate lines.
			popupText.setText(Html.fromHtml(getItem(index).getTitle()));
			Bitmap[] bitmaps = { ViewCapture.getBitmapFromView(popupInfo) };
			pop.showPopup(bitmaps, item.getPoint(), 32);

			// Returning true marks the tap on a marker as handled.
			return true;
		}

		/**
		 * A tap anywhere on the map hides the popup; returning false leaves the tap unconsumed.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}
}
