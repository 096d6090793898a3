// Stand-in for the vendor map SDK: the map manager; the key check is a licence server, so it always refuses.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/**
	 * No licence server exists: the key is refused with 300 on the main looper, and the map runs on.
	 */
	public boolean init(String key, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onGetPermissionState(300);
				}
			});
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	public void destroy() {
	}
}
