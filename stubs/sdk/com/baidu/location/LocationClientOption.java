// Stand-in for the vendor location SDK: the client's options; only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	/** Milliseconds between fixes; 0 gives one fix a start. */
	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float distance) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}
}
