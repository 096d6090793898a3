/*
 * Shows the orders for the stored company code, reloading them on every resume. loadOrders shows a
 * progress dialog and runs OrderFetchTask on a new thread, which calls ApiClient.getOrders with
 * handler for the result. The adapter is built in initViews over the orders list. OrderSubmitTask
 * posts one Book's title, word count and read count through addOrder to the same handler.
 */
package com.zl.daka;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zl.daka.adapter.OrderAdapterBase;
import com.zl.daka.model.Book;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

	private ListView listView;
	OrderAdapterBase adapter;
	/**
	 * The same list object is given to the adapter in initViews.
	 */
	List orders;
	TextView emptyView;
	private Handler handler = new OrderHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist);
		initViews();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so coming back to this
		// screen refetches the list.
		loadOrders();
		super.onResume();
	}
	
	protected void initViews() {
		emptyView = (TextView) findViewById(R.id.tvNone);
		listView = (ListView) findViewById(R.id.lvorder);
		
		orders = new ArrayList();
		adapter = new OrderListAdapter(this, this, orders);
		listView.setAdapter(adapter);
	}

	private void loadOrders() {
    	showProgress(this, "加载订单..");
    	 
		// A missing "ecode" is passed on as null here, but OrderSubmitTask falls back to an empty
		// string.
		String ecode = PrefUtil.getString("ecode", null);
		OrderFetchTask orderTask = new OrderFetchTask(ecode);
		Thread fetchOrdersThread = new Thread(orderTask);
		fetchOrdersThread.start();
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}

	private class OrderFetchTask implements Runnable {
		private String ecode;

		public OrderFetchTask(String ecode) {
			this.ecode = ecode;
		}

		@Override
		public void run() {
			ApiClient.INSTANCE.getOrders(ecode, handler);
		}
	};
	
	class OrderSubmitTask implements Runnable {
		private Book order;

		public OrderSubmitTask(Book entity) {
			this.order = entity;
		}

		@Override
		public void run() {
			try {
				ApiClient.INSTANCE.addOrder(PrefUtil.getString("ecode", ""), order.getTitle(), order.getWordCount(), order.getReadCount(), handler);
			} catch (Exception e) {
				// Any exception from the call is reported to the handler as an empty message with
				// what = -1.
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}
}
