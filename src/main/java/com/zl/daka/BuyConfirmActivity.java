/*
 * Shows an order confirmation screen built from the JSON order passed in the intent, and lets the
 * user confirm or open an alternative-payment dialog. onCreate measures the screen and fills the
 * views from the order. It attaches the confirm listener only once every field has parsed, and any
 * failure toasts and closes the screen. SubmitOrderTask sends the payment request for orderId with
 * the stored ecode and reports through handler, posting -1 when the call throws.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class BuyConfirmActivity extends BaseActivity {
	private int screenWidth;
	private int screenHeight;
	private TextView orderIdView, detailView, priceView, transFeeView,
			balanceView, totalFeeView, priceAvgView;
	private TextView confirmButton;
	Handler handler = new OrderHandler(this);
	private AlertDialog otherPayDialog;
	String orderId, detail;
	double totalFee;
	int appendFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyconfirm);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		currentActivity = this;
		initViews();
		loadOrderInfo();
	}

	protected void initViews() {
		orderIdView = (TextView) findViewById(R.id.orderid);
		detailView = (TextView) findViewById(R.id.detail);
		priceView = (TextView) findViewById(R.id.price);
		transFeeView = (TextView) findViewById(R.id.transfee);
		balanceView = (TextView) findViewById(R.id.balance);
		totalFeeView = (TextView) findViewById(R.id.totalfee);
		priceAvgView = (TextView) findViewById(R.id.priceavg);
		confirmButton = (TextView) findViewById(R.id.btnconfirm);
		findViewById(R.id.btnother).setOnClickListener(new OtherClickListener(this));
	}

	private void loadOrderInfo() {
		try {
			Intent intent = getIntent();
			String info = intent.getStringExtra("order_info");
			JSONObject object = new JSONObject(info);
			object = object.getJSONObject("order");
			orderId = object.getString("orderId");
			detail = object.getString("detail");
			totalFee = object.getDouble("totalFee");
			appendFlag = object.getInt("append");
			// An explicit month extra wins; -1 means it was absent, so the order's own month is
			// used.
			int month = intent.getIntExtra("month", -1);
			if (month == -1) {
				month = object.getInt("month");
			}
			orderIdView.setText(orderId);
			detailView.setText(detail);
			priceView.setText(object.getDouble("price") + "元");
			transFeeView.setText(object.getDouble("transFee") + "元");
			balanceView.setText(object.getDouble("balance") + "元");
			totalFeeView.setText(totalFee + "元");
			// Price per member per month, rounded half-up to two places: price 100, maxNum 3,
			// month 1 gives 33.333… and shows 33.33. A zero maxNum or month yields Infinity, which
			// BigDecimal rejects with NumberFormatException, so the catch below closes the screen.
			float priceAvg = new BigDecimal(object.getDouble("price")
					/ object.getInt("maxNum") / month).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
			priceAvgView.setText(priceAvg + "元/人月");
			// Set last so confirm only becomes clickable when the whole order parsed.
			confirmButton.setOnClickListener(new ConfirmClickListener(this));
		} catch (Exception e) {
			showToast("操作失败，请重试");
			e.printStackTrace();
			finish();
		}
	}

	final void showOtherPay() {
		if (otherPayDialog == null) {
			otherPayDialog = new AlertDialog.Builder(this).create();
			otherPayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			otherPayDialog.setCanceledOnTouchOutside(true);
		}
		// The layout is set after show() because the dialog installs its own content when first
		// shown. The view is replaced on every call, so the call button's listener is attached
		// again each time.
		otherPayDialog.show();
		Window window = otherPayDialog.getWindow();
		window.setContentView(R.layout.calc_result);
		// The width is 70 pixels less than the screen width measured in onCreate.
		otherPayDialog.getWindow().setLayout(screenWidth - 70,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.findViewById(R.id.callme).setOnClickListener(
				new CallClickListener(this));
	}

	class SubmitOrderTask implements Runnable {

		@Override
		public void run() {
			try {
				ApiClient.INSTANCE.payOrder(
						PrefUtil.getString("ecode", null), orderId, handler);
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}

	}

	@Override
	public void finish(View view) {
		// super here is BaseActivity.finish, so the right-slide exit animation still plays.
		super.finish();
	}
}
