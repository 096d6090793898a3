package com.zl.daka;

import android.view.View;
import android.widget.RadioButton;

import com.zl.daka.model.Progress;

class PreferClickListener implements View.OnClickListener {
	final BuyServiceActivity activity;
	private final Progress point;
	private final RadioButton radio;

	PreferClickListener(BuyServiceActivity activity, Progress point, RadioButton radio) {
		this.activity = activity;
		this.point = point;
		this.radio = radio;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < activity.prefersLayout.getChildCount(); i++) {
			RadioButton other = (RadioButton) activity.prefersLayout.getChildAt(i).findViewById(R.id.btntime);
			other.setChecked(other == radio);
		}
		activity.buyPeriod = point.getId();
		activity.unitPrice = point.getNumber();
		activity.selectedPrefer = point;
		activity.refreshCalc();
	}
}
