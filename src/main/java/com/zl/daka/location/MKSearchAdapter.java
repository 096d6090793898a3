/*
 * Implements every MKSearchListener callback as an empty method, so a subclass such as
 * GeocodeResultListener overrides only the results it needs and every other search result is
 * ignored.
 */
package com.zl.daka.location;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

public class MKSearchAdapter implements MKSearchListener{

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		
	}

	/**
	 * Reverse-geocode results arrive here; GeocodeResultListener replaces this body, and a plain
	 * adapter drops the result along with its error code.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
		
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int arg1, int arg2) {
		
	}

}
