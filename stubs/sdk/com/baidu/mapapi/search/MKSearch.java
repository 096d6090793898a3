// Stand-in for the vendor map SDK: place, address and route search computed here from the input, answered on the main looper.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	/** The error sent for a search with nothing to search for. */
	static final int ERROR_NO_RESULT = 100;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private static int poiPageCapacity = 10;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public static void setPoiPageCapacity(int capacity) {
		poiPageCapacity = capacity;
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Places named key plus a number, spread around the phone's position ("daka.location") or, with
	 * none, around a point taken from the key.
	 */
	public int poiSearchInCity(String city, String key) {
		// Unlike the SDK, whose search asks its online service, the places here are made up from
		// key, city and the daka.location setting; an empty or null key answers with a null result
		// and error 100.
		final MKPoiResult result = key == null || key.length() == 0 ? null : new MKPoiResult();
		if (result != null) {
			double[] center = position();
			if (center == null) {
				int hash = key.hashCode();
				center = new double[] { 22 + Math.floorMod(hash, 2000) / 100.0, 100 + Math.floorMod(hash / 2000, 2200) / 100.0 };
			}
			for (int i = 0; i < poiPageCapacity; i++) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = key + (i + 1);
				info.address = city + key + "路" + (i + 1) + "号";
				info.pt = new GeoPoint((int) ((center[0] + 0.002 * (i + 1) * Math.cos(i)) * 1E6),
						(int) ((center[1] + 0.002 * (i + 1) * Math.sin(i)) * 1E6));
				result.pois.add(info);
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(result, 0, result == null ? ERROR_NO_RESULT : 0);
			}
		});
		return 0;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		// The SDK looks the address up online, but here the city comes from the daka.city setting
		// and the text only restates the coordinates.
		info.addressComponents.city = System.getProperty("daka.city", "北京市");
		info.strAddr = String.format("%s北纬%.4f度东经%.4f度附近", info.addressComponents.city,
				point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result = new MKDrivingRouteResult();
		// The SDK asks its service for real roads, but here each search gives one plan holding one
		// straight-line route.
		result.plans.add(plan(new MKRoutePlan(), start, end, "行驶"));
		handler.post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(result, 0);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKTransitRouteResult result = new MKTransitRouteResult();
		result.plans.add(plan(new MKTransitRoutePlan(), start, end, "乘车"));
		handler.post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(result, 0);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKWalkingRouteResult result = new MKWalkingRouteResult();
		result.plans.add(plan(new MKRoutePlan(), start, end, "步行"));
		handler.post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(result, 0);
			}
		});
		return 0;
	}

	/** "lat,lng" from the setting "daka.location", or null when unset. */
	private static double[] position() {
		String location = System.getProperty("daka.location");
		if (location == null) {
			return null;
		}
		String[] parts = location.split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}

	/**
	 * One route in a straight line from start to end, in 3 to 5 steps (one more for every 5 km),
	 * each telling its direction and length.
	 */
	private static <P extends MKRoutePlan> P plan(P plan, MKPlanNode start, MKPlanNode end, String verb) {
		GeoPoint from = start.pt;
		GeoPoint to = end.pt;
		double north = (to.getLatitudeE6() - from.getLatitudeE6()) / 1E6 * 111320;
		double east = (to.getLongitudeE6() - from.getLongitudeE6()) / 1E6 * 111320
				* Math.cos(Math.toRadians((from.getLatitudeE6() + to.getLatitudeE6()) / 2E6));
		double metres = Math.hypot(north, east);
		int steps = Math.min(5, 3 + (int) (metres / 5000));
		String direction = DIRECTIONS[(int) (Math.round(Math.toDegrees(Math.atan2(east, north)) / 45) + 8) % 8];
		MKRoute route = new MKRoute();
		for (int i = 0; i < steps; i++) {
			GeoPoint point = new GeoPoint(from.getLatitudeE6() + (to.getLatitudeE6() - from.getLatitudeE6()) * i / (steps - 1),
					from.getLongitudeE6() + (to.getLongitudeE6() - from.getLongitudeE6()) * i / (steps - 1));
			String content = i < steps - 1
					? String.format("第%d步：向%s方向%s约%d米", i + 1, direction, verb, Math.round(metres / (steps - 1)))
					: String.format("第%d步：到达终点", i + 1);
			route.steps.add(new MKStep(point, content));
		}
		plan.routes.add(route);
		return plan;
	}
}
