// Stand-in for the vendor map SDK: the position a MyLocationOverlay marks.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
