/*
 * Builds RecordActivity's list from streamed replies: each code 2 adds one record, code 1 ends the
 * page, and the late, leave, absent and out codes open popups.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

class RecordHandler extends Handler {
	final RecordActivity activity;

	RecordHandler(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 2:// 一条记录, arg1 为外勤次数
			// Records arrive one message at a time, so the adapter is refreshed for each record.
			activity.records.add(msg.getData());
			activity.adapter.notifyDataSetChanged();
			activity.showStubOverlay(msg.arg1);
			break;
		case 1:// 本页加载结束, 第一页带统计
			if (msg.obj != null) {
				activity.showStatistics(msg.obj.toString());
			}
			// count in the data Bundle is the total: with 10 of 25 shown, the footer stays enabled
			// with the more text.
			endLoading(activity.records.size() < msg.getData().getInt("count"));
			if (activity.records.isEmpty()) {
				activity.recordList.setVisibility(View.GONE);
				activity.noneView.setVisibility(View.VISIBLE);
			} else if (activity.viewMode == RecordActivity.VIEW_MODE_STATISTICS) {
				activity.recordList.setVisibility(View.GONE);
				activity.statPanel.setVisibility(View.VISIBLE);
			}
			break;
		case 3:// 查询失败
			activity.showToast(msg.getData().getString("msg"));
			endLoading(false);
			break;
		case 4:// 加载列表失败
			activity.showToast(R.string.error_server);
			endLoading(false);
			break;
		case RecordActivity.TYPE_LATE:
		case RecordActivity.TYPE_LEAVE:
		case RecordActivity.TYPE_ABSENT:
		case RecordActivity.TYPE_OUT:
			activity.showPopup(msg.what, (Map) msg.obj);
			break;
		case 20:// 外勤详情
			Intent intent = new Intent(activity, OutsideCheckActivity.class);
			// The caller's flag 710 is passed on as OutsideCheckActivity.typeCode, and other
			// callers pass no flags.
			if (activity.getIntent().getFlags() == 710) {
				intent.setFlags(OutsideCheckActivity.typeCode);
			}
			intent.putExtra("user", activity.userName);
			intent.putExtra("list", (ArrayList) msg.obj);
			activity.startActivity(intent);
			break;
		case 0:
			activity.showToast(msg.obj != null ? msg.obj : R.string.error);
			break;
		case -1:
			activity.showToast(R.string.error_server);
			break;
		}
	}

	/**
	 * Common end of a load: marks it finished, hides the spinner, and enables the footer only when
	 * more records remain.
	 */
	private void endLoading(boolean hasMore) {
		activity.loadFinished = true;
		activity.progressBar.setVisibility(View.GONE);
		activity.footerView.setEnabled(hasMore);
		activity.loadMoreText.setText(hasMore ? activity.getString(R.string.record_more) : "没有更多记录");
	}
}
