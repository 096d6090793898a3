/*
 * Handles order replies for any BaseActivity, branching on the owner's concrete type for code 1,
 * while code 2 opens BuyConfirmActivity with the order info.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * Code 1 is the order list for OrderListActivity and a paid order for BuyConfirmActivity.
 */
class OrderHandler extends Handler {
	final BaseActivity activity;

	OrderHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 1:
			if (activity instanceof OrderListActivity) {
				OrderListActivity owner = (OrderListActivity) activity;
				// The list is cleared before adding, so each reply replaces the orders; a null obj
				// leaves it empty and shows the empty view.
				owner.orders.clear();
				if (msg.obj != null) {
					owner.orders.addAll((List) msg.obj);
				}
				owner.adapter.notifyDataSetChanged();
				owner.emptyView.setVisibility(owner.orders.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				activity.showToast(msg.obj);
				activity.finish();
			}
			break;
		case 2:
			Intent intent = new Intent(activity, BuyConfirmActivity.class);
			intent.putExtra("order_info", msg.obj.toString());
			activity.startActivity(intent);
			break;
		case -1:
			activity.showToast(R.string.error_server);
			break;
		// Any other code toasts msg.obj as it is.
		default:
			activity.showToast(msg.obj);
			break;
		}
	}
}
