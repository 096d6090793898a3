/*
 * Sends a punch with the located point and address off the UI thread, and reports through
 * MainActivity's uiHandler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.util.HashMap;
import java.util.Map;

class PunchThread extends Thread {
	final MainActivity activity;
	private final HashMap point;
	private final Map position;
	private final int mode;

	PunchThread(MainActivity activity, HashMap point, Map position, int mode) {
		this.activity = activity;
		this.point = point;
		this.position = position;
		this.mode = mode;
		((UiHandler) activity.uiHandler).punchMode = mode;
	}

	public void run() {
		try {
			ApiClient.INSTANCE.punch((Double) point.get("longitude"), (Double) point.get("latitude"),
					(String) position.get("address"), 0, PrefUtil.getString("phoneMac", ""), mode,
					mode == MainActivity.modeOutside ? 1 : 0, activity.uiHandler);
		} catch (Exception e) {
			// Any exception, including a failed cast, becomes a code 0 network-failure message.
			activity.uiHandler.obtainMessage(0, "打卡失败, 请检查网络").sendToTarget();
		}
	}
}
