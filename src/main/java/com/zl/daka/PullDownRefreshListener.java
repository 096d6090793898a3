package com.zl.daka;

import com.zl.daka.view.PullDownView;

/**
 * Connects the pull-down list's gestures to the activity: a pull refreshes the data, and a scroll
 * to the end loads the next page.
 */
class PullDownRefreshListener implements PullDownView.OnPullDownListener {
    final CheckInStatisticalActivity activity;

    PullDownRefreshListener(CheckInStatisticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Set before refresh so that updateRecords clears the old rows and calls notifyRefreshed.
        activity.hasMore = true;
        activity.refresh();
    }

    @Override
    public void onLoadMore() {
        activity.loadNextPage();
    }
}
