/*
 * Drives the service-purchase screens end to end against the test server: product loading, the fee
 * schedule, the live quote, order confirmation and payment, and the order list. Every test starts
 * by registering a company. The static helpers open the buy screen once its data has loaded, type
 * a count the way a keyboard would, place orders straight through ApiClient, and read the service
 * end date from company info. Payment is judged by comparing that end date before and after the
 * server stub marks an order paid.
 */
package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Buying service time: prices, quote, order, payment, order list. */
public class BuyingTest extends AppTestCase {

	/**
	 * Returns only after dataLoaded is true, so callers can use the period buttons in
	 * prefersLayout straight away.
	 */
	static BuyServiceActivity openBuy() {
		BuyServiceActivity buy = open(BuyServiceActivity.class);
		waitFor(() -> buy.dataLoaded);
		return buy;
	}

	/** Types the count as a keyboard does: the key's release asks for the quote. */
	static void typeCount(BuyServiceActivity buy, String count) {
		type(buy, R.id.maxnum, count);
		// Only the release matters; the key code is KEYCODE_5 whatever was typed, so an empty
		// count also triggers the recalculation that hides the quote.
		buy.findViewById(R.id.maxnum).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
	}

	/** Places an order through the app's own call; answers the reply BuyConfirmActivity is given. */
	static Object[] placeOrder(int users, int prefer) throws Exception {
		// Uses the logged-in company's saved ecode with a null second argument; element 0 is the
		// reply's JSON text, which BuyConfirmActivity takes as its order_info extra, and element 1
		// is the order id from reply.order.
		JSONObject reply = (JSONObject) call(h -> ApiClient.INSTANCE.addOrder(PrefUtil.getString("ecode", ""), null,
				users, prefer, h)).obj;
		return new Object[] { reply.toString(), reply.getJSONObject("order").getString("orderId") };
	}

	/** The service end date that company info shows (more -> company info). */
	static LocalDate endDate() {
		MoreActivity more = open(MoreActivity.class);
		more.findViewById(R.id.entInfo).performClick();
		String info = text(open(EnterpriseInfoActivity.class, nextStarted(more)), R.id.info);
		// The label 使用期至： is five characters, so at points at the first date character, and the
		// next ten characters are parsed as a yyyy-MM-dd date.
		int at = info.indexOf("使用期至：") + 5;
		return LocalDate.parse(info.substring(at, at + 10));
	}

	@Test
	public void pricesAndFeeSchedule() {
		registerCompany();
		MainActivity main = open(MainActivity.class);
		// Grid cell 3 leads to the buy screen; the started intent is caught instead of opening the
		// activity directly.
		main.gridMenu.performItemClick(null, 3, 3);
		BuyServiceActivity buy = open(BuyServiceActivity.class, nextStarted(main));
		waitFor(() -> buy.dataLoaded);
		// Four period options are expected, and only the first starts checked, so a quote uses one
		// month until another period is picked.
		assertEquals(4, buy.prefersLayout.getChildCount());
		View first = buy.prefersLayout.getChildAt(0), second = buy.prefersLayout.getChildAt(1);
		assertEquals("1个月", text(first, R.id.btntime));
		assertEquals("", text(first, R.id.btnzhe));
		assertEquals("3个月", text(second, R.id.btntime));
		assertEquals("9.5折", text(second, R.id.btnzhe).trim());
		assertTrue(((CompoundButton) first.findViewById(R.id.btntime)).isChecked());

		buy.findViewById(R.id.btndetail).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog and ServiceDetailActivity share the first two tiers but word the last one
		// differently (及以上 versus 以上), and only the detail screen names the 1000-person cap in the
		// base fee.
		String tiers = "1-20人， 5.0元/人月\n\n21-100人， 4.0元/人月\n\n101人";
		assertEquals("10.00元/月", text(dialog.getWindow().getDecorView(), R.id.basefee_info));
		assertEquals(tiers + "及以上， 3.0元/人月", text(dialog.getWindow().getDecorView(), R.id.extfee_info).trim());

		// ServiceDetailActivity gets its product Bundle through the data extra, so the test
		// fetches it with the app's own call.
		Bundle products = (Bundle) call(h -> ApiClient.INSTANCE.getProducts(h)).obj;
		Activity detail = open(ServiceDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class).putExtra("data", products));
		assertEquals("1000人及以下， 10.00元/月", text(detail, R.id.basefee_info));
		assertEquals(tiers + "以上， 3.0元/人月", text(detail, R.id.extfee_info).trim());
	}

	@Test
	public void quoteFollowsCountAndPeriod() {
		registerCompany();
		BuyServiceActivity buy = openBuy();
		typeCount(buy, "25");
		// Worked number: 110.0 for 25 people over one month gives the average 110.0 / 25 = 4.4 per
		// person-month.
		waitFor(() -> text(buy, R.id.calctotal).equals("金额总数：110.0元"));
		assertEquals("平均价格：4.4元/人月", text(buy, R.id.calcavg));
		buy.prefersLayout.getChildAt(1).findViewById(R.id.btntime).performClick();
		// Three months at 9.5折: 110.0 × 3 × 0.95 = 313.5, and 313.5 / (25 × 3) = 4.18 per
		// person-month.
		waitFor(() -> text(buy, R.id.calctotal).equals("金额总数：313.5元"));
		assertEquals("平均价格：4.18元/人月", text(buy, R.id.calcavg));
		typeCount(buy, "");
		assertEquals(View.GONE, buy.findViewById(R.id.calcwrap).getVisibility());
	}

	@Test
	public void orderIsPaidOnlyOnceTheStubSaysSo() {
		registerCompany();
		// Read before ordering, so the payment's effect can be checked as a plain three-month
		// shift.
		LocalDate end = endDate();
		BuyServiceActivity buy = openBuy();
		typeCount(buy, "25");
		buy.prefersLayout.getChildAt(1).findViewById(R.id.btntime).performClick();
		buy.findViewById(R.id.btnconfirm).performClick();
		BuyConfirmActivity confirm = open(BuyConfirmActivity.class, nextStarted(buy));
		String orderId = text(confirm, R.id.orderid);
		assertTrue(orderId.startsWith("DK"));
		assertEquals("25人,3个月", text(confirm, R.id.detail));
		assertEquals("313.5元", text(confirm, R.id.price));
		assertEquals("0.0元", text(confirm, R.id.transfee));
		assertEquals("0.0元", text(confirm, R.id.balance));
		assertEquals("313.5元", text(confirm, R.id.totalfee));
		assertEquals("4.18元/人月", text(confirm, R.id.priceavg));

		// Before the stub marks the order paid, confirming fails with the unpaid toast and the end
		// date is unchanged.
		confirm.findViewById(R.id.btnconfirm).performClick();
		waitForToast("订单尚未支付");
		assertEquals(end, endDate());
		// After the stub records the payment, the same button succeeds, closes the screen and
		// extends the service by the three months ordered.
		server.markPaid(orderId);
		confirm.findViewById(R.id.btnconfirm).performClick();
		waitForToast("支付成功");
		assertTrue(confirm.isFinishing());
		assertEquals(end.plusMonths(3), endDate());
	}

	@Test
	public void orderNeedsCountAndPeriod() {
		registerCompany();
		// Port 1 on localhost makes the product load fail, so the server error appears; the
		// property is restored before any order is tried.
		System.setProperty("daka.server", "http://127.0.0.1:1/");
		BuyServiceActivity buy = open(BuyServiceActivity.class);
		waitForToast(buy.getString(R.string.error_server));
		System.setProperty("daka.server", server.baseUrl());
		// With no count the count check comes first; after typing 5 the period check is reached
		// because no period is selected.
		buy.findViewById(R.id.btnconfirm).performClick();
		waitForToast("请填写使用人数");
		type(buy, R.id.maxnum, "5");
		buy.findViewById(R.id.btnconfirm).performClick();
		waitForToast("请选择购买周期");
	}

	@Test
	public void otherPaymentOpensTheDialer() throws Exception {
		registerCompany();
		BuyConfirmActivity confirm = open(BuyConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BuyConfirmActivity.class).putExtra("order_info", (String) placeOrder(10, 1)[0]));
		confirm.findViewById(R.id.btnother).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.callme).performClick();
		assertEquals(Intent.ACTION_DIAL, nextStarted(confirm).getAction());
	}

	@Test
	public void orderListPaysAnUnpaidOrderAgain() throws Exception {
		registerCompany();
		BuyServiceActivity buy = openBuy();
		buy.findViewById(R.id.btntoOrder).performClick();
		OrderListActivity empty = open(OrderListActivity.class, nextStarted(buy));
		waitFor(() -> empty.emptyView.getVisibility() == View.VISIBLE);

		// The first order, for 10 people, is marked paid; the second, for 25 people with period 2,
		// stays unpaid.
		server.markPaid((String) placeOrder(10, 1)[1]);
		String unpaid = (String) placeOrder(25, 2)[1];
		OrderListActivity list = open(OrderListActivity.class);
		// The newer unpaid order is expected as row 0, ahead of the paid one; period 2 shows as
		// 3个月 and the time text is 16 characters long.
		waitFor(() -> list.adapter.getCount() == 2);
		View row = list.adapter.getView(0, null, null), paidRow = list.adapter.getView(1, null, null);
		assertEquals(unpaid, text(row, R.id.txtorderId));
		assertEquals("25人", text(row, R.id.txtren));
		assertEquals("3个月", text(row, R.id.txtzhou));
		assertEquals(16, text(row, R.id.txtTime).length());
		// Only the unpaid row keeps its pay button visible, and paying again reopens
		// BuyConfirmActivity for that same order id.
		assertEquals(View.VISIBLE, row.findViewById(R.id.butpay).getVisibility());
		assertEquals(View.INVISIBLE, paidRow.findViewById(R.id.butpay).getVisibility());
		row.findViewById(R.id.butpay).performClick();
		assertEquals(unpaid, text(open(BuyConfirmActivity.class, nextStarted(list)), R.id.orderid));
	}
}
