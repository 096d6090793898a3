/*
 * Runs on the main activity's message loop and turns replies from background calls into screen
 * updates: today's status, punch results, outside punches and the paged message list. Every
 * message first hides the progress indicator, and any code not handled here goes to the base
 * handler.
 */
package com.zl.daka;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UiHandler extends BaseActivity.MessageHandler {
	final MainActivity activity;
	/** 上班或下班: the mode of the punch sent last (PunchThread); the reply's sign is the day's status */
	int punchMode;

	UiHandler(MainActivity outer, MainActivity activity) {
		// A qualified superclass call, because MessageHandler is an inner class of BaseActivity
		// and needs an enclosing instance.
		outer.super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 111:// 今日打卡状态
			activity.handleStatusMessage(msg);
			activity.updatePushAlias(msg.getData().getInt("sign"));
			break;
		case 2:// 上下班打卡成功
			Bundle data = msg.getData();
			int sign = data.getInt("sign");
			int result;
			// A value of 1 in toSign or offSign picks the ok string and passes false to
			// showCheckTime; any other value picks late or early and passes true.
			if (punchMode == MainActivity.modeSignIn) {
				activity.showCheckTime(data.getString("time"), true, data.getInt("toSign") != 1);
				result = data.getInt("toSign") == 1 ? R.string.daka_ok1 : R.string.daka_late;
			} else {
				activity.showCheckTime(data.getString("time"), false, data.getInt("offSign") != 1);
				result = data.getInt("offSign") == 1 ? R.string.daka_ok2 : R.string.daka_early;
			}
			activity.updatePushAlias(sign);
			activity.showToast(activity.getString(result));
			break;
		case 3:// 外勤打卡成功
			activity.showPunchResultDialog(msg.getData());
			break;
		case 0:// 打卡失败
			activity.showToast(msg.obj.toString());
			break;
		case 101:// 地址已取得, 外勤打卡
			Map position = activity.locator.getLocationInfo();
			activity.showProgress(activity, "正在打卡, 请稍后...");
			// The progress shown just before this is hidden by whatever reply message arrives
			// next.
			new PunchThread(activity, (HashMap) position.get("point"), position, MainActivity.modeOutside).start();
			break;
		case 17:// 消息列表
			Bundle bundle = (Bundle) msg.obj;
			// When needReload is set the list is emptied first, so the page replaces the old rows
			// instead of being appended.
			if (activity.needReload) {
				activity.messageList.clear();
			}
			activity.messageList.addAll((List) bundle.getSerializable("list"));
			activity.messageAdapter.notifyDataSetChanged();
			// Loaded rows reaching the total ends paging; for example, 20 rows with a total of 20
			// gives true.
			activity.pullDownView.notifyPageLoaded(activity.messageList.size() >= bundle.getInt("total"));
			activity.needReload = false;
			break;
		case -12:
			activity.pullDownView.finishLoading();
			activity.showToast(msg.obj == null ? activity.getString(R.string.error_server) : msg.obj.toString());
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
