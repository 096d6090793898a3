/*
 * Application subclass that, at startup, sets the static instance, initializes PrefUtil and JPush,
 * and reads appKey from resources. It keeps a list of activities so that exitApp can finish them
 * all before ending the process. It also holds the BMapManager that LocationHelper searches bind
 * to; GeneralListener clears permissionOk when the map SDK reports permission error 300, and
 * onTerminate destroys the map manager.
 */
package com.zl.daka.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zl.daka.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApp extends Application{

	public static MyApp instance;
	public BMapManager mapManager = null;

	public String appKey;

	boolean permissionOk = true;
	private List  activities = new LinkedList();

	@Override
	public void onCreate() 
	{
		// Set first, because GeneralListener reaches permissionOk through this static field.
		instance = this;
		if (!PrefUtil.isInitialized()) 
		{
			PrefUtil.init(this);
		}
		appKey = instance.getResources().getString(R.string.key);
		JPushInterface.init(this);
		super.onCreate();
	}
	
	public void addActivity(Activity activity)
	{
		activities.add(activity);
	}

	/** Forgets a destroyed activity, which each of its resumes added. */
	public void removeActivity(Activity activity)
	{
		// Removing a singleton collection drops every copy of the activity, since addActivity may
		// add the same activity more than once.
		activities.removeAll(Collections.singleton(activity));
	}

	public void exitApp() 
	{
		try {
			for (Iterator iterator = activities.iterator(); iterator.hasNext();) 
			{
				Activity activity = (Activity) iterator.next();
				if (activity!=null)
				{
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			// The finally block ends the process with System.exit(0) even if finishing an activity
			// throws.
			System.exit(0);
		}
	}
	
	public static class GeneralListener implements MKGeneralListener
	{

		@Override
		public void onGetNetworkState(int error) {
			 Log.d("MyGeneralListener", "onGetNetworkState error is "+ error);  
		}

		@Override
		public void onGetPermissionState(int error) 
		{
			Log.d("MyGeneralListener", "onGetPermissionState error is "
					+ error);
			if (error == 300) 
			{
				MyApp.instance.permissionOk = false;
			}
		}
		
	}

	public @Override void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onTerminate() 
	{
		if (mapManager != null) 
		{
			mapManager.destroy();
			mapManager = null;
		}
		super.onTerminate();
	}
}
