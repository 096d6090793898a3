/*
 * Adapter for order rows: getView inflates or recycles a row, keeps its views in a ViewHolder tag,
 * fills four texts from the Book and sets the pay button. A click hands the row's Book to onPay,
 * which subclasses supply. The list is kept by reference, not copied.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Book;

import java.util.List;

/**
 * Order rows. Each item is a Book carrying an order; only an unpaid order (state 0) shows its pay
 * button.
 */
public class OrderAdapterBase extends BaseAdapter {
	private Context context;
	private List items;

	public OrderAdapterBase(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.orderlist_item_layout, null);
			holder.orderId = (TextView) convertView.findViewById(R.id.txtorderId);
			holder.time = (TextView) convertView.findViewById(R.id.txtTime);
			holder.users = (TextView) convertView.findViewById(R.id.txtren);
			holder.period = (TextView) convertView.findViewById(R.id.txtzhou);
			holder.payButton = (Button) convertView.findViewById(R.id.butpay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final, so the click listener below captures the Book of this bind.
		final Book order = (Book) items.get(position);
		holder.orderId.setText(order.getTitle());
		holder.time.setText(order.getContent());
		holder.users.setText(order.getTag());
		holder.period.setText(order.getCategory());
		// INVISIBLE rather than GONE keeps the button's space in the layout on rows that hide it.
		holder.payButton.setVisibility(order.getPageCount() == 0 ? View.VISIBLE : View.INVISIBLE);
		// A new listener is set on each bind, so a recycled row pays for the order it shows now,
		// not the one it first showed.
		holder.payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPay(order);
			}
		});
		return convertView;
	}

	/**
	 * Empty here. Subclasses override it to pay the given order.
	 */
	public void onPay(Book order) {
	}

	/**
	 * Holds a row's views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView orderId;
		TextView time;
		TextView users;
		TextView period;
		Button payButton;
	}
}
