/*
 * Static wrapper over one private SharedPreferences file named "daka2.3". init must run first, as
 * MyApp.onCreate does, or every getter and setter throws NullPointerException on the null prefs.
 * Each setter commits synchronously.
 */
package com.zl.daka.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefUtil 
{
	private static SharedPreferences prefs;

	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static boolean contains(String key) 
	{
		// A null or empty key returns false without touching prefs.
		return !TextUtils.isEmpty(key)?prefs.contains(key):false;
	}
	
	public static boolean isInitialized(){
		return prefs != null;
	}

	public static void putBoolean(String key, boolean value) 
	{
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void init(final Context context){
		if (prefs == null) {
			prefs = context.getSharedPreferences("daka2.3", Context.MODE_PRIVATE);
		}
	}

	public static void putInt(String key, int value) 
	{
		prefs.edit().putInt(key, value).commit();
	}

	public static void putString(String key, String value) 
	{
		prefs.edit().putString(key, value).commit();
	}

	public static void resetDefaults() 
	{
		// isLogin -1 is the value MyReceiver checks to send a notification tap to LoginActivity.
		putInt("isLogin", -1);
		putInt("isHead", 1);
		putString("userId", "-1");
	}
}
