/*
 * Receives the results of purchase screen network calls on the UI thread and applies them by
 * message code. Code 1 loads the base fee, the price tiers and the preferential offers. Code 2
 * opens order confirmation, 3 shows a computed price, 0 shows a server message and -1 shows a
 * generic server error.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zl.daka.model.Points;

import java.util.ArrayList;

import org.json.JSONObject;

class BuyServiceHandler extends Handler {
	final BuyServiceActivity activity;

	BuyServiceHandler(BuyServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress is hidden first for every code, including codes the switch does not handle.
		activity.hideProgress();
		switch (msg.what) {
		case 1:
			Bundle data = (Bundle) msg.obj;
			activity.baseFee = (Points) data.getSerializable("base");
			activity.priceTiers = (ArrayList) data.getSerializable("type");
			activity.showPrefers((ArrayList) data.getSerializable("prefer"));
			// Set last, after the fields it stands for have been filled.
			activity.dataLoaded = true;
			break;
		case 2:
			Intent intent = new Intent(activity, BuyConfirmActivity.class);
			// The order info is handed on as the message object's toString.
			intent.putExtra("order_info", msg.obj.toString());
			activity.startActivity(intent);
			break;
		case 3:
			activity.showCalcResult((JSONObject) msg.obj);
			break;
		case 0:
			activity.showToast(msg.obj);
			break;
		case -1:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
