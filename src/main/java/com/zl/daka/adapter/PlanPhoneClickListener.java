/*
 * Phone link listener for a plan row that builds a tel: URI from the event's phone and starts a
 * dial intent.
 */
package com.zl.daka.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zl.daka.model.Event;

class PlanPhoneClickListener implements View.OnClickListener {
	final PlanAdapter adapter;
	private final Event event;

	PlanPhoneClickListener(PlanAdapter planAdapter, Event event) {
		this.adapter = planAdapter;
		this.event = event;
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent callPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + event.getPhone()));
		adapter.context.startActivity(callPhone);
	}
}
