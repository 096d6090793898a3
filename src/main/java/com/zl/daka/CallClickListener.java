package com.zl.daka;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener implements View.OnClickListener {
	final BuyConfirmActivity activity;

	CallClickListener(BuyConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// No service number is given anywhere, so the dialer opens empty.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
	}
}
