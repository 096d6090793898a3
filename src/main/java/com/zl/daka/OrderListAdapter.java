/*
 * The order list's pay action shows progress and submits the order through OrderListActivity's
 * inner OrderSubmitTask on a new thread.
 */
package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.OrderAdapterBase;
import com.zl.daka.model.Book;

import java.util.List;

class OrderListAdapter extends OrderAdapterBase {
	final OrderListActivity activity;

	OrderListAdapter(Context context, OrderListActivity activity, List items) {
		super(context, items);
		this.activity = activity;
	}

	@Override
	public void onPay(Book order) {
		activity.showProgress(activity, "订单提交中..");
		new Thread(activity.new OrderSubmitTask(order)).start();
	}
}
