/*
 * Wraps Baidu's LocationClient behind one shared helper whose client uses GPS, bd09ll coordinates
 * and a 10 s scan span. start and stop drive the client, and each fix arrives in
 * onReceiveLocation, which stores longitude, latitude, a coordinates map and the located flag.
 * reverseGeocodeCurrent turns the stored fix into a GeoPoint for reverseGeocode, whose MKSearch
 * reports through GeocodeResultListener, which writes address and city back here. getLocationInfo
 * bundles the coordinates map with that address. reverseGeocodeCurrent needs at least one fix
 * first, since coordinates stays null until then.
 */
package com.zl.daka.location;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zl.daka.util.DebugLog;
import com.zl.daka.util.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装百度定位SDK
 */
public class LocationHelper implements BDLocationListener{
	MyApp app; 
		
	private Context context;
	String tag = "MyLocationListenter";
	
	LocationClient locationClient;
	MKSearch searcher;//搜索模块
	
	double longitude;//当前位置的经度
	double latitude;//当前位置的纬度
	HashMap coordinates;//当前位置坐标点
	private LocationClientOption clientOption;
	private static LocationHelper instance;
	
	private int scanSpan = 10000;
	
	public String address = "地点未知";
	public String city = "";
	public boolean located = false;//是否已经定位
	
	/**
	 * Creates the instance lazily with the first context passed; later calls return it and ignore
	 * their context.
	 */
	public static LocationHelper getInstance(Context context)
	{
		if (instance==null)
			instance = new LocationHelper(context, 1);
		return instance;
	}
	
	/**
	 * Stores the context and builds the client at once, so the helper can be started straight
	 * after construction.
	 */
	public LocationHelper(Context context, int i) 
	{
		this.context = context;
		initClient();
	}

	/**
	 * 初始化定位
	 */
	private void initClient() 
	{
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(this);
		
		if (clientOption==null)
		{
			clientOption = new LocationClientOption();
			clientOption.setOpenGps(true);
			clientOption.setCoorType("bd09ll");//百度经纬度坐标系 
			// The client keeps producing fixes every scanSpan milliseconds (10 s) until stop() is
			// called.
			clientOption.setScanSpan(scanSpan);
			clientOption.disableCache(true);
			clientOption.setPoiNumber(5);	//最多返回POI个数	
			clientOption.setPoiDistance(1000); //poi查询距离		
			clientOption.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息		
		}

		locationClient.setLocOption(clientOption);
	}
	/**
	 * 开启定位
	 */
	public void start() 
	{
		if (locationClient != null)
			locationClient.start();
	}
	/**
	 * 关闭定位
	 */
	public void stop() 
	{
		// located is cleared before stopping, so callers see no fix once the client is stopped.
		located = false;
		if (locationClient != null)
			locationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) 
	{
		// A null fix clears located but leaves the last longitude, latitude and coordinates in
		// place.
		if (location==null) 
		{
			located = false;
			return;
		}
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		DebugLog.log(tag, "定位("+longitude+","+latitude+")");
		// A new map is made for each fix, so a map already returned by getLocationInfo keeps the
		// older values.
		coordinates = new HashMap();
		coordinates.put("longitude", longitude);
		coordinates.put("latitude", latitude);
		located = true;
	}
	@Override
	public void onReceivePoi(BDLocation location) 
	{
	}
	/**
	 * 反向地址编码，根据当前的位置
	 */
	public void reverseGeocodeCurrent(Handler handler)
	{
		// GeoPoint takes microdegrees: a latitude of 40.5 becomes (int)(40.5*1E6) = 40500000, and
		// the cast truncates any fraction. This throws NullPointerException if coordinates is
		// still null.
		GeoPoint point = new GeoPoint((int)(((Double)coordinates.get("latitude")).doubleValue()*1E6)  
                , (int)(((Double)coordinates.get("longitude")).doubleValue()*1E6));
		reverseGeocode(point,handler);
	}
	
	/**
	 * 反向地址编码，根据坐标点
	 */
	public void reverseGeocode(GeoPoint  point,Handler handler)
	{
		DebugLog.log(tag, "反向地理位置描述("+point.getLatitudeE6()+","+point.getLongitudeE6()+")");
		// Each call builds and initializes a new MKSearch bound to the BMapManager on MyApp, so
		// the application context must be a MyApp.
		searcher = new MKSearch();
		app = (MyApp)context.getApplicationContext();  
		searcher.init(app.mapManager, new GeocodeResultListener(this,handler,point));  
		searcher.reverseGeocode(point);
	}

	/**
	 * "point" is the latest coordinates map (null before the first fix), and "address" is the last
	 * geocoded address or the "地点未知" default.
	 */
	public Map getLocationInfo() 
	{
		Map map = new HashMap();
		map.put("point", this.coordinates);
		map.put("address", address);
		return map;
	}
}
