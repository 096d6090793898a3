/*
 * Outside sign button listener that passes the row position it was built with to the record
 * adapter's onOutSignClick hook.
 */
package com.zl.daka.adapter;

import android.view.View;

class RecordActionClickListener implements View.OnClickListener {
    final BaseRecordAdapter adapter;
    private final int position;

    RecordActionClickListener(BaseRecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.onOutSignClick(position);
    }
}
