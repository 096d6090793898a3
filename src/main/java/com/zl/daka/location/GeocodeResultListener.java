/*
 * Receives the Baidu search callback for one reverse-geocode request. When a result arrives, it
 * stores the address and city on the shared LocationHelper and posts message 101, carrying the
 * queried point, to the caller's Handler; the other callbacks stay empty through MKSearchAdapter.
 */
package com.zl.daka.location;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zl.daka.util.DebugLog;

class GeocodeResultListener extends MKSearchAdapter{
final LocationHelper helper;
private final Handler handler;
private final GeoPoint point;
	GeocodeResultListener(LocationHelper helper, Handler handler, GeoPoint point) {
		super();
		this.helper = helper;
		this.handler = handler;
		this.point = point;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) 
	{
		// A null result is dropped silently: no message is sent, and helper.address keeps its
		// previous value.
		if (res!=null)
		{
			helper.address = res.strAddr;
			Message msg = handler.obtainMessage();
			msg.obj = point;
			msg.what = 101;//反向地理编码得到地址
			handler.sendMessage(msg);
			DebugLog.log(helper.tag, "地址"+helper.address);
			helper.city = res.addressComponents.city;
		}
	}
}
