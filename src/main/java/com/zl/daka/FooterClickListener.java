/*
 * Click handler for the record list footer.
 */
package com.zl.daka;

import android.view.View;

/**
 * 加载下一页记录
 */
class FooterClickListener implements View.OnClickListener {
	final RecordActivity activity;

	FooterClickListener(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// loadFinished is cleared here, so a second tap while a page is loading does nothing until
		// the flag is set again.
		if (activity.loadFinished) {
			activity.pageIndex++;
			activity.loadMoreText.setText("正在加载...");
			activity.progressBar.setVisibility(View.VISIBLE);
			new Thread(activity.recordLoader).start();
			activity.loadFinished = false;
		}
	}
}
