/*
 * Pay button handler: shows a progress dialog, then submits the order on a new thread through the
 * activity's SubmitOrderTask.
 */
package com.zl.daka;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final BuyConfirmActivity activity;

	ConfirmClickListener(BuyConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgress(activity, "正在支付..");
		new Thread(activity.new SubmitOrderTask()).start();
	}
}
