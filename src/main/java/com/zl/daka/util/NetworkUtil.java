/*
 * Static helpers over Android system services. isNetworkAvailable reports whether the mobile or
 * Wi-Fi network is connected or connecting, and the other two methods return the Wi-Fi MAC address
 * and the telephony device ID, each needing the permission named in its comment.
 */
package com.zl.daka.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络状态相关工具类。
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager conMann = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
		// A phone without one of the two network types has no info for it.
		NetworkInfo mobileInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobile = mobileInfo == null ? null : mobileInfo.getState();
		State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// CONNECTING counts as available, so true does not mean data can flow yet; any other
		// state, or no info at all, gives false.
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) 
			return true;
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) 
			return true;
		return false;
	}
	/**
	 * 获取手机MAC地址：需要权限 ACCESS_WIFI_STATE
	 */
	public static String getMacAddress(Context context)
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * 获取手机ID：需要权限 READ_PHONE_STATE
	 */
	public static String getDeviceId(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
