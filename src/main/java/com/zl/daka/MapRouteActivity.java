/*
 * Plans a driving, transit or walking route from the user's position to an end point given in the
 * intent, and steps through its nodes with previous and next buttons and a popup. onCreate reads
 * the city and end coordinates, wires the radio buttons and step buttons to listeners, creates the
 * popup overlay and an MKSearch on the application's map manager, starts LocationHelper, and then
 * starts RouteLoadTask behind a progress dialog. searchRoute clears the current route and starts
 * one of three searches, chosen by which radio was clicked; results come back through
 * RouteSearchListener. nodeClick reads the package-visible fields route, transitOverlay, routeType
 * and stepIndex to decide which node to show.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zl.daka.location.LocationHelper;
import com.zl.daka.util.MyApp;
import com.zl.daka.util.ViewCapture;

public class MapRouteActivity extends BaseActivity {

	RadioButton driveRadio = null;
	RadioButton transitRadio = null;
	RadioButton walkRadio = null;
	Button prevButton = null;
	Button nextButton = null;
	
	MapView mapView = null;
	MKSearch search = null;
	
	/**
	 * Starts at -2, and nodeClick returns early for anything below -1, so stepping does nothing
	 * until this is set to -1 or higher.
	 */
	int stepIndex = -2;
	MKRoute route = null;
	TransitOverlay transitOverlay = null;
	RouteOverlay routeOverlay = null;
	boolean loaded = false;
	/**
	 * In nodeClick, 0 and 2 step through route's steps, 1 steps through transitOverlay's items,
	 * and any other value, including the initial -1, does nothing.
	 */
	int routeType = -1;
	PopupOverlay popup = null;
	private TextView popupText = null;// 泡泡view
	private View popupView = null;
	private String city;
	private double endLng;
	private double endLat;
	/**
	 * Start point used by searchRoute; both are 0.0 until assigned.
	 */
	double startLat, startLng;
	Handler handler = new RouteHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp app = (MyApp) this.getApplication();
		setContentView(R.layout.routeplan);
		
		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		// A missing extra gives 0.0, which becomes a zero GeoPoint in searchRoute.
		endLat = intent.getDoubleExtra("end_lat", 0.0);
		endLng = intent.getDoubleExtra("end_lng", 0.0);
		
		initViews();

		// 查询路线
		TravelModeListener travelListener = new TravelModeListener(this);
		// 浏览路线
		StepNavListener stepListener = new StepNavListener(this);
		RouteInitListener initListener = new RouteInitListener(this);
		
		driveRadio.setOnClickListener(travelListener);
		transitRadio.setOnClickListener(travelListener);
		walkRadio.setOnClickListener(travelListener);
		prevButton.setOnClickListener(stepListener);
		nextButton.setOnClickListener(stepListener);
		
		// 初始化popup
		initPopup();

		mapView.regMapTouchListner(new MapTouchListener(this));

		search = new MKSearch();
		// Uses the application-wide BMapManager; search results are delivered to
		// RouteSearchListener.
		search.init(app.mapManager, new RouteSearchListener(this));

		LocationHelper locHelper = LocationHelper.getInstance(this);
		locHelper.start();
		
		showProgress(this, "正在加载, 请稍后...");
		new RouteLoadTask(this, locHelper).start();
	}
	
	/**
	 * Clearing route and both overlays makes nodeClick's null checks stop on the old result until
	 * a new one is stored.
	 */
	void searchRoute(final View v) {
		showProgress(this, "正在加载, 请稍后...");
		
		route = null;
		routeOverlay = null;
		transitOverlay = null;

		prevButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);

		MKPlanNode stNode = new MKPlanNode();
		MKPlanNode enNode = new MKPlanNode();
		// Degrees are scaled to integer microdegrees, truncated toward zero, as the GeoPoint
		// needs.
		stNode.pt = new GeoPoint((int) (startLat * 1E6), (int) (startLng * 1E6));
		enNode.pt = new GeoPoint((int) (endLat * 1E6), (int) (endLng * 1E6));

		// Only the three radios start a search; any other view leaves the progress dialog showing
		// with no search. Driving and walking take a city for each end, while transit takes one.
		if (driveRadio.equals(v)) {
			search.drivingSearch(city, stNode, city, enNode);
		} else if (transitRadio.equals(v)) {
			search.transitSearch(city, stNode, enNode);
		} else if (walkRadio.equals(v)) {
			search.walkingSearch(city, stNode, city, enNode);
		}
	}
	
	/**
	 * 节点浏览示例
	 */
	public void nodeClick(View v) {
		// A fresh popup view is inflated on every click and drawn into a bitmap below.
		popupView = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView) popupView.findViewById(R.id.textcache);

		if (routeType == 0 || routeType == 2) {
			// Stops when browsing has not been enabled (below -1), no route is stored, or the
			// index has run past the last step.
			if (stepIndex < -1 || route == null || stepIndex >= route.getNumSteps()) {
				return;
			}

			// Previous only moves from index 1 or higher; next moves while below numSteps - 1.
			// With 5 steps, next from -1 walks 0 to 4 and then stops.
			if (prevButton.equals(v) && stepIndex > 0) {
				// 设置路线图中心点
				stepIndex--;
				mapView.getController().animateTo(route.getStep(stepIndex).getPoint());
				// 更新泡泡
				popupText.setBackgroundResource(R.drawable.popup);
				popupText.setText(route.getStep(stepIndex).getContent());
				// The text gets the popup background and is drawn into a bitmap anchored at the
				// step's point.
				popup.showPopup(ViewCapture.getBitmapFromView(popupText), route.getStep(stepIndex).getPoint(), 5);
			}

			if (nextButton.equals(v) && stepIndex < (route.getNumSteps() - 1)) {
				stepIndex++;
				mapView.getController().animateTo(route.getStep(stepIndex).getPoint());
				popupText.setBackgroundResource(R.drawable.popup);
				popupText.setText(route.getStep(stepIndex).getContent());
				popup.showPopup(ViewCapture.getBitmapFromView(popupText), route.getStep(stepIndex).getPoint(), 5);
			}
		}
		// In transit mode, previous never goes below 1 and next never goes past size - 2: with 6
		// items, next stops at 4 and previous stops at 1.
		if (routeType == 1) {
			if (stepIndex < -1 || transitOverlay == null || stepIndex >= transitOverlay.getAllItem().size()) {
				return;
			}

			if (prevButton.equals(v) && stepIndex > 1) {
				stepIndex--;
				mapView.getController().animateTo(transitOverlay.getItem(stepIndex).getPoint());
				popupText.setBackgroundResource(R.drawable.popup);
				popupText.setText(transitOverlay.getItem(stepIndex).getTitle());
				popup.showPopup(ViewCapture.getBitmapFromView(popupText), transitOverlay.getItem(stepIndex).getPoint(), 5);
			}

			if (nextButton.equals(v)
					&& stepIndex < (transitOverlay.getAllItem().size() - 2)) {
				stepIndex++;
				mapView.getController().animateTo(transitOverlay.getItem(stepIndex).getPoint());
				popupText.setBackgroundResource(R.drawable.popup);
				popupText.setText(transitOverlay.getItem(stepIndex).getTitle());
				popup.showPopup(ViewCapture.getBitmapFromView(popupText), transitOverlay.getItem(stepIndex).getPoint(), 5);
			}
		}
	}
	
	/**
	 * 初始化 POP
	 */
	public void initPopup() {
		RoutePopupListener listener = new RoutePopupListener(this);
		popup = new PopupOverlay(mapView, listener);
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
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The map view's state is saved into the same bundle as the activity's and read back in
		// onRestoreInstanceState.
		mapView.onSaveInstanceState(bundle);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		mapView.onRestoreInstanceState(bundle);
	}
	
	protected void initViews() {
		mapView = (MapView) findViewById(R.id.bmapView);
		// Built-in zoom controls are off and the zoom starts at 12; the step buttons stay hidden
		// until a route exists.
		mapView.setBuiltInZoomControls(false);
		mapView.getController().setZoom(12);
		mapView.getController().enableClick(true);

		driveRadio = (RadioButton) findViewById(R.id.drive);
		transitRadio = (RadioButton) findViewById(R.id.transit);
		walkRadio = (RadioButton) findViewById(R.id.walk);
		prevButton = (Button) findViewById(R.id.pre);
		nextButton = (Button) findViewById(R.id.next);
		prevButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void finish(View v) {
		super.finish();
	}
}
