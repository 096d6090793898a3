/*
 * A row tap in the record popup loads that date's details through RecordActivity's DetailLoadTask
 * on a new thread, with progress shown meanwhile.
 */
package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.PopupListAdapter;

import java.util.List;

class PopupDetailAdapter extends PopupListAdapter {
	final RecordActivity activity;

	PopupDetailAdapter(RecordActivity activity, Context context, List list, int type) {
		super(context, list, type);
		this.activity = activity;
	}

	@Override
	public void onItemClick(String date) {
		activity.showProgress(activity, "加载数据中, 请稍后");
		new Thread(activity.new DetailLoadTask(date)).start();
	}
}
