package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.BaseStatisticalAdapter;

import java.util.List;

/**
 * Row actions start background queries whose results reach the activity's handler.
 */
class StatisticalAdapter extends BaseStatisticalAdapter {
    final CheckInStatisticalActivity activity;

    StatisticalAdapter(CheckInStatisticalActivity activity, Context context, List link) {
        super(context, link);
        this.activity = activity;
    }

    @Override
    public void onRecordAction(String date, int actionId) {
        new MonthQueryThread(this, date, actionId).start();
    }

    @Override
    public void onSignAction(String startDate, String endDate, int actionId) {
        // Stored on the activity because StatisticsQueryThread reads endDate from there.
        activity.startDate = startDate;
        activity.endDate = endDate;//外勤签到
        new StatisticsQueryThread(this, actionId).start();
    }
}
