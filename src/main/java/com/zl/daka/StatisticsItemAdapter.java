package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.PopupListAdapter;

import java.util.List;

class StatisticsItemAdapter extends PopupListAdapter {
    final CheckInStatisticalActivity activity;

    StatisticsItemAdapter(CheckInStatisticalActivity activity, Context context, List list, int type) {
        super(context, list, type);
        this.activity = activity;
    }

    @Override
    public void onItemClick(String date) {
        // CheckInStatisticalHandler hides this progress on every message it handles.
        activity.showProgress(activity.currentActivity, "加载数据中, 请稍后");
        // LoadListRunnable is an inner class of the activity, so it is created through the activity
        // instance.
        new Thread(activity.new LoadListRunnable(date)).start();
    }
}
