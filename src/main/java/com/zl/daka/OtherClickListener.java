/*
 * Click handler that only calls BuyConfirmActivity.showOtherPay and keeps no state of its own.
 */
package com.zl.daka;

import android.view.View;

class OtherClickListener implements View.OnClickListener {
	final BuyConfirmActivity activity;

	OtherClickListener(BuyConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showOtherPay();
	}
}
