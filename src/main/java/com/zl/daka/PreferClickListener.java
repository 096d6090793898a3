/*
 * Selects one period option, copies its id, number and object into the activity, then calls
 * refreshCalc.
 */
package com.zl.daka;

import android.view.View;
import android.widget.RadioButton;

import com.zl.daka.model.Progress;

class PreferClickListener implements View.OnClickListener {
	final BuyServiceActivity activity;
	private final Progress period;
	private final RadioButton radio;

	PreferClickListener(BuyServiceActivity activity, Progress period, RadioButton radio) {
		this.activity = activity;
		this.period = period;
		this.radio = radio;
	}

	@Override
	public void onClick(View v) {
		// Unchecks every sibling radio and checks only this one, so the rows act as a single radio
		// group.
		for (int i = 0; i < activity.prefersLayout.getChildCount(); i++) {
			RadioButton other = (RadioButton) activity.prefersLayout.getChildAt(i).findViewById(R.id.btntime);
			other.setChecked(other == radio);
		}
		activity.buyPeriod = period.getId();
		activity.months = period.getNumber();
		activity.selectedPrefer = period;
		activity.refreshCalc();
	}
}
