/*
 * Click listener that opens the statistics screen's date picker through showDatePicker, whichever
 * view was clicked.
 */
package com.zl.daka;

import android.view.View;

class CheckInStatisticalClickListener implements View.OnClickListener {
    final CheckInStatisticalActivity activity;

    CheckInStatisticalClickListener(CheckInStatisticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDatePicker();
    }
}
