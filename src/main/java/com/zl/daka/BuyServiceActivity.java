/*
 * Lets a user pick a purchase period and a user count, shows a price estimate, lists the fee tiers
 * in a dialog and submits an order. Each network call runs on a new thread through
 * ApiClient.INSTANCE and is given the shared handler; if the call throws, the runnable sends
 * message -1 to that handler instead. The fields buyPeriod, months, selectedPrefer and userCount
 * hold the current choice. Both the estimate and the order runnables read them from their worker
 * threads. showPrefers sets a default period, and the detail dialog waits until dataLoaded is true
 * before it reads priceTiers and baseFee.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zl.daka.model.Points;
import com.zl.daka.model.Progress;
import com.zl.daka.model.Statistic;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.FlowLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyServiceActivity extends BaseActivity  {
	/**
	 * Receives one inflated radio-and-discount view per period in showPrefers.
	 */
	FlowLayout prefersLayout;
	// 使用人数
	int userCount;
	/**
	 * One listener is shared by the three buttons and picks the action by view id.
	 */
	ButtonClickListener clickListener;
	private EditText countEdit;
	private Button orderButton, detailButton, confirmButton;
	// 当前选择的服务属性
	Progress selectedPrefer;
	// 购买周期
	int buyPeriod;
	/**
	 * Month count of the selected period, copied from Progress.getNumber().
	 */
	int months;
	// 按使用人数划分的价格区间
	ArrayList priceTiers;
	/**
	 * Source of the tariff shown in the detail dialog. showDetailDialog dereferences it on first
	 * use.
	 */
	Points baseFee;
	private TextView titleView, totalView, avgView;
	private LinearLayout calcWrap;
	// 每月基准费用
	String basefeeHtml = "";
	// 购买数量的优惠部分
	String extfeeHtml = "";
	ArrayList groupList;
	// 数据加载状态
	boolean dataLoaded;
	/**
	 * Read once in onCreate. The detail dialog is sized from screenWidth.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Every runnable below passes this handler to ApiClient or sends it -1 on failure.
	 */
	private Handler handler = new BuyServiceHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyservice);
		currentActivity = this;
		Display screen = getWindowManager().getDefaultDisplay();
		screenWidth = screen.getWidth();
		screenHeight = screen.getHeight();
		initViews();
		loadPrefers();
	}

	protected void initViews() {
		countEdit = (EditText) findViewById(R.id.maxnum);
		confirmButton = (Button) findViewById(R.id.btnconfirm);
		prefersLayout = (FlowLayout) findViewById(R.id.prefers);
		orderButton = (Button) findViewById(R.id.btntoOrder);
		detailButton = (Button) findViewById(R.id.btndetail);
		titleView = (TextView) findViewById(R.id.toptitle);
		totalView = (TextView) findViewById(R.id.calctotal);
		avgView = (TextView) findViewById(R.id.calcavg);
		calcWrap = (LinearLayout) findViewById(R.id.calcwrap);
		clickListener = new ButtonClickListener();
		countEdit.setOnKeyListener(new BuyCountKeyListener(this));
		findViewById(R.id.body).setOnClickListener(new BuyServiceBodyClickListener(this));
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so init() runs again each time and the same listener is set on the
		// buttons again.
		bindListeners();
		super.onResume();
	}

	private void bindListeners() {
		init();
		orderButton.setOnClickListener(clickListener);
		detailButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}

	private void loadPrefers() {
		// The product request runs off the main thread, and its reply is delivered to handler.
		Thread thread = new Thread(new LoadPrefersRunnable());
		thread.start();
	}

	/**
	 * 显示优惠标签
	 */
	void showPrefers(ArrayList periods) {
		Display disp = getWindowManager().getDefaultDisplay();
		int width = disp.getWidth();
		for (int i = 0; i < periods.size(); i++) {
			Progress period = (Progress) periods.get(i);

			View prefer = LayoutInflater.from(BuyServiceActivity.this).inflate(
					R.layout.radiobutton_prefer, null);
			RadioButton periodRadio = (RadioButton) prefer.findViewById(R.id.btntime);
			TextView discountText = (TextView) prefer.findViewById(R.id.btnzhe);
			// The first entry is the default choice. Its id and number become buyPeriod and
			// months, so the buyPeriod check in submitOrder can pass without a tap.
			if (i == 0) {
				firstRadio = periodRadio;
				buyPeriod = period.getId();
				months = period.getNumber();
				selectedPrefer = period;
			}
			// 如果为10，表示该价格项没有折扣优惠，所以隐藏折扣区
			if (period.getDiscount() != 10) {
				periodRadio.setText(Html
						.fromHtml("<font width=\"300\" color=\"#999999\">"
								+ period.getName() + "</font>"));
				discountText.setText(Html
						.fromHtml("<font color=\"#FFA500\"> " + period.getDiscount() + "折</font>"));
			} else {
				periodRadio.setText(Html
						.fromHtml("<font width=\"300\" color=\"#999999\">"
								+ period.getName() + "</font>"));
				discountText.setText("");
			}
			// Each tag takes a third of the screen less a margin. For example, width 720 gives
			// (720 - 40) / 3 = 226 px, so three tags fit on a row.
			prefer.setLayoutParams(new FlowLayout.LayoutParams((width - 40) / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			prefersLayout.addView(prefer);
			// Each radio gets its own listener that carries its period and its button.
			periodRadio.setOnClickListener(new PreferClickListener(this, period, periodRadio));
		}
		// Needs at least one entry in periods, because firstRadio is only assigned from index 0.
		firstRadio.setChecked(true);
	}

	/**
	 * Kept so the first tag can be checked after every tag has been added.
	 */
	RadioButton firstRadio;

	final void refreshCalc() {
		String count = countEdit.getText().toString();
		// Empty input hides the result panel without a request. Text that does not parse makes
		// parseInt throw inside CalcRunnable, which then sends -1.
		if (!"".equals(count)) {
			Thread t = new Thread(new CalcRunnable());
			t.start();
		} else {
			calcWrap.setVisibility(View.GONE);
		}
	}

	private void submitOrder() {
		String count = countEdit.getText().toString();
		// userCount is assigned inside the condition only when the text is non-empty.
		// SubmitOrderRunnable reads it later. A count of zero or less, or one too long for an int,
		// is rejected.
		try {
			if ("".equals(count) || (userCount = Integer.parseInt(count)) <= 0) {
				showToast("请填写使用人数");
				return;
			}
		} catch (NumberFormatException e) {
			showToast("请填写使用人数");
			return;
		}
		// A buyPeriod of 0 means showPrefers has not yet set a default period.
		if (buyPeriod == 0) {
			showToast("请选择购买周期");
			return;
		}
		showProgress(this, "订单提交中..");
		Thread thread = new Thread(new SubmitOrderRunnable());
		thread.start();
	}

	/**
	 * Reads "total" and "average" as doubles, so a total of 150 shows as "金额总数：150.0元". If a key
	 * is missing, the trace is printed and the panel stays visible with its earlier text.
	 */
	void showCalcResult(JSONObject result) {
		calcWrap.setVisibility(View.VISIBLE);
		try {
			totalView.setText("金额总数：" + result.getDouble("total") + "元");
			avgView.setText("平均价格：" + result.getDouble("average") + "元/人月");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	AlertDialog dlg;
	
	private void showDetailDialog() {
		Window window;
		// 初始化dialog和content
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).create();
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setCanceledOnTouchOutside(true);
			// Every entry but the last is listed as a range, e.g. minNum 1, maxNum 10, extra 5
			// gives "1-10人， 5元/人月". The last entry is open-ended below. Needs a non-empty
			// priceTiers. This text is built only once, when dlg is first created.
			for (int i = 0; i < priceTiers.size() - 1; i++) {
				Statistic tier = (Statistic) priceTiers.get(i);
				extfeeHtml += tier.getMinNum() + "-" 
						+ tier.getMaxNum() + "人，" + " "
						+ tier.getExtra() + "元/人月" + "<br><br>";
			}
			// 使用人数多于矩阵集合中的，价格为
			Statistic tier = (Statistic) priceTiers.get(priceTiers.size() - 1);
			extfeeHtml += tier.getMinNum() + "人及以上，"+ " "
					+ tier.getExtra() + "元/人月<br>";
			// 基准费用的计算
			basefeeHtml = baseFee.getTariff() + "0元/月";
			// 设置部分文字的颜色
			extfeeHtml = "<font color=" + "\"#777777\">" + extfeeHtml + "</font>";
			basefeeHtml = "<font color=" + "\"#777777\">" + basefeeHtml
					+ "</font>";
		}
		// The layout is set on the window after show(), and again on each call. The cached HTML is
		// rebuilt only once, but the text views are fresh each time.
		dlg.show();
		window = dlg.getWindow();
		window.setContentView(R.layout.service_detail);
		// The dialog is 70 px narrower than the screen, so 720 gives 650.
		dlg.getWindow().setLayout(screenWidth - 70,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView basefeeText = (TextView) window
				.findViewById(R.id.basefee_info);
		TextView extfeeText = (TextView) window.findViewById(R.id.extfee_info);
		basefeeText.setText(Html.fromHtml(basefeeHtml));
		extfeeText.setText(Html.fromHtml(extfeeHtml));
	}
	
	/**
	 * 计算费用
	 */
	class CalcRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Reads and parses the count on the worker thread. Any exception, a bad number
				// included, becomes message -1.
				ApiClient.INSTANCE
						.calcOrder(buyPeriod, Integer.parseInt(countEdit
								.getText().toString()), handler);
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 购买
	 */
	class SubmitOrderRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// The ecode preference defaults to null. The second argument is always null here,
				// and userCount was set by submitOrder just before this thread started.
				ApiClient.INSTANCE.addOrder(
						PrefUtil.getString("ecode", null), null, userCount,
						buyPeriod, handler);
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载优惠信息
	 */
	class LoadPrefersRunnable implements Runnable {
		@Override
		public void run() {
			try {
				ApiClient.INSTANCE.getProducts(handler);
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}

	}
	
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnconfirm:
				submitOrder();
				break;
			// Opens the order list with a left slide animation and leaves this screen on the back
			// stack.
			case R.id.btntoOrder:
				Intent intent = new Intent(BuyServiceActivity.this,
						OrderListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case R.id.btndetail:
				// dataLoaded must be true before the dialog reads priceTiers and
				// baseFee.
				if (dataLoaded) {
					showDetailDialog();
				} else {
					showToast("数据加载中..");
				}
				break;
			}
			
		}
		
	}

	/**
	 * Closes the screen from a view callback.
	 */
	@Override
	public void finish(View view) {
		super.finish();
	}

}
