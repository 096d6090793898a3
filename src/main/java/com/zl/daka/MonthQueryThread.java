package com.zl.daka;

import com.zl.daka.net.ApiClient;

/**
 * Worker thread that queries punch details by user name for the activity's current month range.
 */
class MonthQueryThread extends Thread {
    final StatisticalAdapter owner;
    private final String userName;
    private final int type;

    MonthQueryThread(StatisticalAdapter adapter, String userName, int type) {
        this.owner = adapter;
        this.userName = userName;
        this.type = type;
    }

    public void run() {
        // monthStart and monthEnd are read when the thread runs, not when it is built.
        ApiClient.INSTANCE.getPunchDetail(userName, owner.activity.monthStart, owner.activity.monthEnd, type, owner.activity.handler);
    }
}
