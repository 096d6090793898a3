package com.zl.daka;

import com.zl.daka.net.ApiClient;

class StatisticsQueryThread extends Thread {
    final StatisticalAdapter owner;
    private final int type;

    StatisticsQueryThread(StatisticalAdapter adapter, int type) {
        this.owner = adapter;
        this.type = type;
    }

    /**
     * Reads endDate when the thread runs, so it uses the value onSignAction last stored.
     */
    public void run() {
        ApiClient.INSTANCE.getPunchDetail(owner.activity.endDate, owner.activity.monthStart, owner.activity.monthEnd, type, owner.activity.handler);//外勤签到
    }
}
