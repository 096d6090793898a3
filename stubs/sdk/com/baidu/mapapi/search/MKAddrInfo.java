// Stand-in for the vendor map SDK: the address of a point.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
	public AddressComponents addressComponents = new AddressComponents();

	public static class AddressComponents {
		public String city;
	}
}
