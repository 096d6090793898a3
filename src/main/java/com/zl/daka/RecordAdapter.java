/*
 * The out-sign button on a record row loads details for that row's date, read from the row
 * Bundle's "date" key, on a new thread.
 */
package com.zl.daka;

import android.content.Context;
import android.os.Bundle;

import com.zl.daka.adapter.BaseRecordAdapter;

import java.util.ArrayList;

class RecordAdapter extends BaseRecordAdapter {
	final RecordActivity activity;

	RecordAdapter(RecordActivity activity, Context context, ArrayList items) {
		super(context, items);
		this.activity = activity;
	}

	@Override
	public void onOutSignClick(int position) {
		activity.showProgress(activity, "加载数据中, 请稍后");
		new Thread(activity.new DetailLoadTask(((Bundle) getItem(position)).getString("date"))).start();
	}
}
