/*
 * Lets the user pick a point on a map and sends it back to the screen that opened it. onCreate
 * makes sure the shared map manager exists and is started, then inflates the layout. initViews
 * finds the widgets, and initMap puts a marker on the coordinates passed in the intent and sets up
 * the POI search. Map taps, search choices and moveToPoint all write into the one shared
 * locationData and refresh the overlay. Reverse-geocode results fill lastAddress and map taps
 * clear it; the submit button sends the current point, keyword and lastAddress back and closes the
 * screen.
 */
package com.zl.daka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zl.daka.util.MyApp;
import com.zl.daka.util.PrefUtil;

import java.util.ArrayList;

public class LocationActivity extends BaseActivity {
    private MapView mapView;
    private MapController mapController;
    private MKSearch search;
    private ImageButton searchButton;
    private Button submitButton;
    AutoCompleteTextView keyEdit;
    EditText cityEdit;
    /**
     * Only onGetAddrResult fills this and map taps reset it to empty, so after a tap it stays
     * empty until an address result arrives.
     */
    String lastAddress = "";


    MyApp app;
	private MapController controller = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApp)this.getApplication();
        // The manager is kept on the application object, so it is created and initialised once and
        // reused by later instances; start is still called on every create. This happens before
        // setContentView, so the manager is ready when the MapView in the layout is built.
        if (app.mapManager == null) {
        	app.mapManager = new BMapManager(this.getApplication());
        	app.mapManager.init(app.appKey, new MyApp.GeneralListener());
        }
        app.mapManager.start();
        setContentView(R.layout.map);
        initViews();
        initMap();
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPoi();
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller (the plan form for PLAN_FLAG/MAP_FLAG, else the settings; both singleTask)
                // comes back to the front and reads the marker's point and the address in
                // onNewIntent. An empty address makes it look the address up.
                int flags = getIntent().getFlags();
                Intent intent = new Intent(LocationActivity.this, flags == PlanCreateActivity.PLAN_FLAG
                        || flags == PlanCreateActivity.MAP_FLAG ? PlanCreateActivity.class : SettingActivity.class);
                intent.putExtra("name", keyEdit.getText().toString().trim());
                intent.putExtra("latitude", locationData.latitude);
                intent.putExtra("longitude", locationData.longitude);
                intent.putExtra("address", lastAddress);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Starts an asynchronous search limited to the typed city, using the trimmed keyword. It saves
     * both values so initMap can refill the fields next time, and shows a progress dialog that
     * onGetPoiResult hides. Results arrive through the listener registered in initMap, so search
     * must be initialised before this runs.
     */
    final void searchPoi() {
        search.poiSearchInCity(cityEdit.getText().toString().trim(),
                keyEdit.getText().toString().trim());
        PrefUtil.putString("city", cityEdit.getText().toString().trim());
        PrefUtil.putString("key", keyEdit.getText().toString().trim());
        showProgress(this, "正在搜索地址...");
    }

    public void back(View view) {
    	this.finish();
    }

    /**
     * Must run before initMap, which reads cityEdit, keyEdit and mapView through these fields.
     */
    public void initViews() {
    	mapView = (MapView) findViewById(R.id.bmapView);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        cityEdit = (EditText) findViewById(R.id.etCity);
        keyEdit = (AutoCompleteTextView) findViewById(R.id.searchkey);
        searchButton = (ImageButton) findViewById(R.id.btnSearch);
    }

	/**
	 * Both are created once in initMap and then changed in place by map taps and moveToPoint,
	 * which hand the same LocationData back to the overlay after each change.
	 */
	private LocationOverlay overlay;
	LocationData locationData;

    public void initMap() {
    	cityEdit.setText(PrefUtil.getString("city", ""));
        keyEdit.setText(PrefUtil.getString("key", ""));
        controller=mapView.getController();
        // This zoom level is replaced by setZoom(17) further down, after the map is centred.
        mapView.getController().setZoom(9);
        mapView.getController().enableClick(true);
        mapView.setBuiltInZoomControls(true);
		Intent intent = getIntent();
		double lat = 39.0;
		double lng = 117.0;
		// If either extra is missing or fails to parse as a number, that coordinate keeps its
		// default of 39.0 or 117.0.
		try {
	        lat=Double.parseDouble(intent.getStringExtra("lat"));
	        lng=Double.parseDouble(intent.getStringExtra("lng"));
		} catch(RuntimeException e) {
			e.printStackTrace();
		}
    	// GeoPoint holds integer microdegrees, so 39.0 becomes 39000000 and 117.0 becomes
    	// 117000000; the cast drops any digits past the sixth decimal place.
    	GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
        // 在传入的位置显示标记
        this.locationData = new LocationData();
		locationData.latitude = lat;
		locationData.longitude = lng;
		overlay = new LocationOverlay(mapView);
		overlay.setData(locationData);
		// Clearing first leaves the location marker as the only overlay on the map.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(overlay);
		overlay.enableCompass();
		mapView.refresh();
        controller.setCenter(p);
		mapController = mapView.getController();
		mapController.setZoom(17);
		// Limits each page of POI search results to ten entries.
		MKSearch.setPoiPageCapacity(10);
		mapView.regMapTouchListner(new MapTouchListener());
		search = new MKSearch();
		// Only the POI and address callbacks do any work; the route, suggestion, share and bus
		// callbacks are empty because the interface requires them.
		search.init(app.mapManager, new MKSearchListener() {
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
			public void onGetPoiDetailSearchResult(int type, int error) {
			}
			public void onGetRGCShareUrlResult(String url, int result) {
			}
			public void onGetPoiShareUrlResult(String arg0, int arg1) {
			}
			public void onGetPoiResult(MKPoiResult result, int type, int error) {
				// The progress dialog is hidden before any check, so it closes on every outcome.
				// Error 0 with a list opens the choice dialog, while error codes 1, 2 and any
				// other value each show a different toast.
				hideProgress();
				if (result == null) {
					Toast.makeText(LocationActivity.this, "没找到东西.", 500).show();
					return;
				}
				if (error == 0) {
					ArrayList all = result.getAllPoi();
					if (all == null) {
						Toast.makeText(LocationActivity.this, "没有找到", 1000).show();
					} else {
						showPoiDialog(all);
					}
				} else if (error == 2) {
					Toast.makeText(LocationActivity.this, "检索服务器返回错误，请检查检索城市参数是否正确",
						1000).show();
				} else if (error == 1) {
					Toast.makeText(LocationActivity.this, "网络错误，未能连接检索服务器", 1000).show();
				}  else {
					Toast.makeText(LocationActivity.this, "未知错误", 1000).show();
				}
			}
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
                    int arg1) {
            }
			// On success the address is stored in lastAddress, which submit then passes back, and
			// is shown in a toast. A nonzero error shows the error number and returns before
			// hideProgress is reached.
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					Toast.makeText(LocationActivity.this,
							String.format("错误号：%d", error), 10000).show();
					return;
				}
				hideProgress();
				lastAddress = res.strAddr;
				Toast.makeText(LocationActivity.this,res.strAddr, Toast.LENGTH_SHORT).show();
			}
			public void onGetBusDetailResult(MKBusLineResult result,
                    int iError) {
            }
        });
        addressAdapter = new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line);
        keyEdit.setAdapter(addressAdapter);
        // When opened with PLAN_FLAG, the search runs at once with the city and keyword restored
        // from preferences.
        if (getIntent().getFlags() == PlanCreateActivity.PLAN_FLAG)
        	this.searchPoi();
    }

    /**
     * Returning true from dispatchTap reports a tap on the marker as handled.
     */
    public class LocationOverlay extends MyLocationOverlay{

        public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
    }

    /**
     * A single tap moves the marker to the tapped point, converting microdegrees back, so 39915000
     * becomes 39.915. It clears lastAddress so an address from an earlier point is not sent with
     * the new one. Double and long taps are ignored.
     */
    private class MapTouchListener implements MKMapTouchListener {
		@Override
		public void onMapClick(GeoPoint point) {
			locationData.latitude = point.getLatitudeE6()/1E6;
			locationData.longitude = point.getLongitudeE6()/1E6;
			overlay.setData(locationData);
			mapView.refresh();
			lastAddress = "";
		}
		@Override
		public void onMapDoubleClick(GeoPoint poin) {}
		@Override
		public void onMapLongClick(GeoPoint point) {}
	}

    ArrayAdapter addressAdapter;

    /**
     * Each row joins the POI's address and name with no separator. Picking a row moves the marker
     * to that POI, copies its name into the keyword field and adds it to the keyword dropdown.
     * Picking the same POI twice adds it twice.
     */
    public void showPoiDialog(final ArrayList list) {
        int length = list.size();
        String[] items = new String[length];
        for (int i = 0; i < length; i++) {
            items[i] = ((MKPoiInfo) list.get(i)).address
                    + ((MKPoiInfo) list.get(i)).name;
        }
        new AlertDialog.Builder(this).setTitle("请选择").setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The size check keeps the click index inside the list before it is read.
                        if ((list != null)
                                && (list.size() > which)) {
                            LocationActivity.this.moveToPoint(((MKPoiInfo) list
                                    .get(which)).pt);
                            keyEdit.setText(((MKPoiInfo) list.get(which)).name);
                            addressAdapter.add(keyEdit.getText().toString());
                        }
                    }
                }).show();
    }

    /**
     * Pans the map to the point and moves the marker there; unlike a map tap, it leaves
     * lastAddress as it was.
     */
    public void moveToPoint(GeoPoint pt) {
		mapController.animateTo(pt);
		locationData.latitude = (pt.getLatitudeE6()/1e6);
		locationData.longitude = (pt.getLongitudeE6()/1e6);
		overlay.setData(locationData);
		mapView.refresh();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The MapView's lifecycle calls are forwarded from the matching activity callbacks.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }

	   /**
	    * Closes the screen without sending a point back to the caller.
	    */
	   @Override
	   public void finish(View view) {
		   super.finish();
	    }
}
