/*
 * Statistics row adapter whose two row actions each start a worker thread. The worker posts the
 * punch-detail query result to the activity's handler.
 */
package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.BaseStatisticalAdapter;

import java.util.List;

class StatisticalAdapter extends BaseStatisticalAdapter {
    final CheckInStatisticalActivity activity;

    StatisticalAdapter(CheckInStatisticalActivity activity, Context context, List link) {
        super(context, link);
        this.activity = activity;
    }

    @Override
    public void onRecordAction(String userName, int type) {
        new MonthQueryThread(this, userName, type).start();
    }

    @Override
    public void onSignAction(String userName, String userId, int type) {
        // Stored on the activity because StatisticsQueryThread reads userId from there.
        activity.userName = userName;
        activity.userId = userId;//外勤签到
        new StatisticsQueryThread(this, type).start();
    }
}
