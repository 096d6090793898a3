package com.zl.daka;

import com.zl.daka.net.ApiClient;

class MonthQueryThread extends Thread {
    final StatisticalAdapter owner;
    private final String month;
    private final int type;

    MonthQueryThread(StatisticalAdapter adapter, String date, int type) {
        this.owner = adapter;
        this.month = date;
        this.type = type;
    }

    /**
     * Runs the request off the UI thread. The reply arrives through the activity's handler.
     */
    public void run() {
        ApiClient.INSTANCE.getPunchDetail(month, owner.activity.monthStart, owner.activity.monthEnd, type, owner.activity.handler);
    }
}
