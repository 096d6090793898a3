/*
 * Tap handler for the purchase screen body that hides the soft keyboard, using the tapped view's
 * window token.
 */
package com.zl.daka;

import android.view.View;

class BuyServiceBodyClickListener implements View.OnClickListener {
	final BuyServiceActivity activity;

	BuyServiceBodyClickListener(BuyServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
