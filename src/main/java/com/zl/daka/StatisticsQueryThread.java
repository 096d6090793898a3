package com.zl.daka;

import com.zl.daka.net.ApiClient;

class StatisticsQueryThread extends Thread {
    final StatisticalAdapter owner;
    private final int type;
    private final String userId;

    StatisticsQueryThread(StatisticalAdapter adapter, int type) {
        this.owner = adapter;
        this.type = type;
        this.userId = adapter.activity.userId;
    }

    /**
     * Uses the userId onSignAction stored when it started this thread, not a later action's.
     */
    public void run() {
        ApiClient.INSTANCE.getPunchDetail(userId, owner.activity.monthStart, owner.activity.monthEnd, type, owner.activity.handler);//外勤签到
    }
}
