/*
 * Starts each activity under Robolectric with the intent its callers build and checks that it has
 * a window and is not finishing once setup is done. The company registered first is the setup that
 * all screens open after. One sample place and one bundle of Points and Statistic objects supply
 * the extras for the map and service screens. The screens are started one after another in the
 * array's order, and the first one that fails names itself in the assertion message.
 */
package com.zl.daka;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zl.daka.model.Place;
import com.zl.daka.model.Points;
import com.zl.daka.model.Statistic;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens as its callers start it, with their extras. */
public class ScreensTest extends AppTestCase {

	/**
	 * Makes an explicit intent on the test application, so the component name it carries can be
	 * turned back into a class when the screens are launched.
	 */
	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void everyScreenOpens() throws Exception {
		registerCompany();
		// The single place goes into an ArrayList because the "list" extra is put as a
		// Serializable, and ArrayList is one; its plan id is left empty.
		Place place = new Place();
		place.setAddress("北京市东城区");
		place.setDateTime("2026-12-16 09:30:00");
		place.setPlanId("");
		place.setLatitude(39.9);
		place.setLongitude(116.4);
		ArrayList<Place> places = new ArrayList<Place>(Arrays.asList(place));
		// ServiceDetailActivity reads this bundle under "data": "base" holds a Points object
		// capped at 10, and "type" holds a list of one default Statistic.
		Bundle products = new Bundle();
		Points base = new Points();
		base.setMaxNum(10);
		products.putSerializable("base", base);
		products.putSerializable("type", new ArrayList<Statistic>(Arrays.asList(new Statistic())));
		// RecordActivity appears twice, once bare and once with flags, a user id and a name, so
		// both ways of starting it are covered.
		Intent[] intents = {
				intent(LoginActivity.class),
				intent(RegisterActivity.class).setAction("com.zl.daka.register"),
				intent(MainActivity.class),
				intent(MoreActivity.class),
				intent(AboutActivity.class),
				intent(FeedbackActivity.class),
				intent(EnterpriseInfoActivity.class).putExtra("info", "企业名称：测试"),
				intent(ChangePWDActivity.class),
				intent(SettingActivity.class),
				intent(UserSettingActivity.class),
				intent(NoticeActivity.class),
				intent(RecordActivity.class),
				intent(RecordActivity.class).setFlags(710).putExtra("userId", 1L).putExtra("userName", "张三"),
				intent(CheckInStatisticalActivity.class),
				intent(UserListActivity_.class),
				intent(OutsideCheckActivity.class).putExtra("list", places).putExtra("user", "张三"),
				intent(MapMarkActivity.class).setFlags(20131030).putExtra("list", places).putExtra("user", "张三"),
				intent(PlanListActivity.class),
				intent(PlanCreateActivity.class),
				intent(MapRouteActivity.class).putExtra("city", "北京市").putExtra("end_lat", 39.95)
						.putExtra("end_lng", 116.45),
				intent(LocationActivity.class).setFlags(PlanCreateActivity.MAP_FLAG).putExtra("lat", "39.9")
						.putExtra("lng", "116.4"),
				intent(GroupMineActivity.class),
				intent(GroupListActivity.class),
				intent(GroupAIListActivity.class).putExtra("groupai", new ArrayList<Object>()),
				intent(GroupUsersActivity.class).putExtra("groupName", "一组").putExtra("groupId", 1L)
						.putExtra("state", -2),
				intent(GroupInviteActivity.class).putExtra("groupName", "一组").putExtra("groupId", 1L),
				intent(GroupUserChooseActivity.class),
				intent(UserListActivity.class),
				intent(UserAddActivity.class),
				intent(BuyServiceActivity.class),
				intent(BuyConfirmActivity.class).putExtra("order_info", "{\"order\":{\"orderId\":\"DK1\","
						+ "\"detail\":\"10人,1个月\",\"price\":60,\"transFee\":0,\"balance\":0,\"totalFee\":60,"
						+ "\"append\":0,\"month\":1,\"maxNum\":10}}"),
				intent(OrderListActivity.class),
				intent(ServiceDetailActivity.class).putExtra("data", products), };
		for (Intent intent : intents) {
			// The class is resolved back from the intent's own component, so each entry needs only
			// its intent; setup() drives create, start, resume and visible before the checks run.
			Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(
					intent.getComponent().getClassName()), intent).setup().get();
			assertNotNull(activity.getWindow().getDecorView());
			// The short class name is the failure message, so a screen that closes itself during
			// setup is named in the report.
			assertFalse(intent.getComponent().getShortClassName(), activity.isFinishing());
			waitFor(() -> true);
		}
	}
}
