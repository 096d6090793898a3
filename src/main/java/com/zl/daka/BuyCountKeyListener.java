/*
 * Key listener on the purchase screen that recomputes the price each time a key is released.
 */
package com.zl.daka;

import android.view.KeyEvent;
import android.view.View;

class BuyCountKeyListener implements View.OnKeyListener {
	final BuyServiceActivity activity;

	BuyCountKeyListener(BuyServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.refreshCalc();
		}
		// Returns false so the key still reaches the field and edits its text before the next
		// recalculation.
		return false;
	}
}
