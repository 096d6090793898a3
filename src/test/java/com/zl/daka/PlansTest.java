/*
 * Robolectric tests that drive a staff member's plan screens end to end. Each test logs a fresh
 * company's staff member in through staff(), then seeds plans with the same ApiClient calls the
 * app makes. It opens each screen from the intent the previous screen started and polls with
 * waitFor until asynchronous loads land. The seeding helpers assert the handler's message code, so
 * a failed seed stops the test where it happened. Plan lists, the local reminder table,
 * notifications and outside punches are then checked against what the server answers for the
 * session's user.
 */
package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zl.daka.model.Event;
import com.zl.daka.model.Place;
import com.zl.daka.net.ApiClient;
import com.zl.daka.service.NotifyService;
import com.zl.daka.util.NotifyDbHelper;
import com.zl.daka.util.PrefUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The plan jobs of a staff member: list, create, edit, delete, route, reminder, outside punches. */
public class PlansTest extends AppTestCase {

	/** A new company's staff member "w1", logged in on the login screen: answers the main screen. */
	static MainActivity staff() {
		// The company is registered before the login, as the nested call requires, and the main
		// screen opens on what the login answers.
		return open(MainActivity.class, staffLogsIn(registerCompany()));
	}

	static String day(int fromToday) {
		// Gives the ISO yyyy-MM-dd text of a day relative to today, the form plans are sent and
		// shown in; negative values give past days.
		return LocalDate.now().plusDays(fromToday).toString();
	}

	/** Adds a plan of the session's user (at the given latitude, 0 = none) through the app's call. */
	static void addPlan(String date, String remind, String company, double lat) {
		Event p = new Event();
		p.setPlanDate(date);
		p.setRemindTime(remind);
		p.setCity("北京市");
		p.setCompany(company);
		p.setAddress(company + "路1号");
		p.setCharger("李四");
		p.setPhone("13900000000");
		p.setRemark("");
		p.setLatitude(lat);
		// A zero latitude stands for a plan without a location, so the longitude is zeroed with
		// it; any other latitude gets a fixed longitude.
		p.setLongitude(lat == 0 ? 0 : 116.45);
		// Message code 1 is the success answer of addPlan; asserting it makes a failed seed fail
		// here rather than in a later waitFor.
		assertEquals(1, call(h -> ApiClient.INSTANCE.addPlan(p, h)).what);
	}

	/** The session's plans in a state (0 pending, 1 done, 2 passed), first page. */
	static List<Event> plans(int state) {
		Event query = new Event();
		query.setStatus(state);
		// Only page 1 is fetched, so at most the first page of plans comes back; the handler's obj
		// is cast unchecked to the plan list.
		return (List<Event>) call(h -> ApiClient.INSTANCE.getMyPlans(query, 1, h)).obj;
	}

	static void markDone(Event plan) {
		plan.setStatus(1);
		// Status 1 is the done state; markPlan answers 23 on success.
		assertEquals(23, call(h -> ApiClient.INSTANCE.markPlan(plan, h)).what);
	}

	static String rowText(PlanListActivity list, int position, int id) {
		return text(row(list.listView, position), id);
	}

	static long reminders() {
		NotifyDbHelper db = new NotifyDbHelper(RuntimeEnvironment.getApplication());
		// Counts the rows of tb_notify, the local table the reminders are written to, straight
		// from the database.
		long n = DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tb_notify");
		// The helper is closed after each count, so every call opens its own connection.
		db.close();
		return n;
	}

	@Test
	public void myPlansByStateWithPagingAndReminders() {
		MainActivity main = staff();
		addPlan(day(2), "", "完成企业", 0);
		// This plan is done before the others exist, so it shows only under the done state.
		markDone(plans(0).get(0));
		for (int i = 1; i <= 11; i++)
			addPlan(day(1), i == 1 ? "" : "09:" + (10 + i), "企业" + i, 0);
		// A plan for yesterday lands in the passed state, not in the pending list.
		addPlan(day(-1), "10:00", "过期企业", 0);
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Grid item 3 opens the plan list.
		grid.performItemClick(null, 3, 3);
		PlanListActivity list = open(PlanListActivity.class, nextStarted(main));
		waitFor(() -> list.plans.size() == 10);
		assertEquals("企业1", rowText(list, 0, R.id.tvContent));
		// Nine reminders: the ten plans of the first page, less 企业1, which has no reminder time.
		assertEquals(9, reminders());
		// The pull-down view's third child is clicked as its load-more control; the second page
		// brings 企业11 and its reminder, the tenth.
		list.pullDownView.getChildAt(2).performClick();
		waitFor(() -> list.plans.size() == 11);
		assertEquals(10, reminders());

		addPlan(day(0), "18:00", "新企业", 0);
		pull(list.pullDownView);
		// A plan for today sorts ahead of tomorrow's, and the pull reloads only the first page, so
		// the list is back to ten.
		waitFor(() -> "新企业".equals(rowText(list, 0, R.id.tvContent)));
		assertEquals(10, list.plans.size());

		list.titleView.performClick();
		// The title opens the state popup; statewan picks done plans and stateguo picks passed
		// ones.
		list.statePopup.getContentView().findViewById(R.id.statewan).performClick();
		waitFor(() -> list.plans.size() == 1 && "完成企业".equals(rowText(list, 0, R.id.tvContent)));
		assertEquals(text(list, R.id.tvTitle), list.getString(R.string.plan_finish));
		list.titleView.performClick();
		list.statePopup.getContentView().findViewById(R.id.stateguo).performClick();
		waitFor(() -> list.plans.size() == 1 && "过期企业".equals(rowText(list, 0, R.id.tvContent)));
		assertEquals(9, reminders());
	}

	/** The phone's contacts for the picker: contact 7 is 王经理, 13700000000. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The phone query is told apart by "phones" in the URI path; both queries take the
			// contact id as the first selection argument.
			boolean phones = uri.getPath().contains("phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }
					: new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			// Only id 7 yields a row; any other id gets an empty cursor with the same columns.
			if ("7".equals(args[0]))
				c.addRow(phones ? new Object[] { "13700000000" } : new Object[] { "王经理", 1 });
			return c;
		}

		public boolean onCreate() { return true; }

		public String getType(Uri uri) { return null; }

		public Uri insert(Uri uri, ContentValues values) { return null; }

		public int delete(Uri uri, String where, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void createPlanWithPickersContactAndMapSearch() {
		staff();
		// Registering under the contacts authority makes the picked contact URI resolve to the
		// Contacts provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Built through a controller so the same list instance can later take the form's result
		// through newIntent.
		ActivityController<PlanListActivity> lc = Robolectric.buildActivity(PlanListActivity.class).setup();
		PlanListActivity list = lc.get();
		list.addButton.performClick();
		ActivityController<PlanCreateActivity> fc = Robolectric.buildActivity(PlanCreateActivity.class,
				nextStarted(list)).setup();
		PlanCreateActivity form = fc.get();
		// The city field is filled asynchronously, so the form is used only after it shows 北京市.
		waitFor(() -> "北京市".equals(text(form, R.id.etCity)));

		form.planDateView.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so 2 is March, as the expected row date shows.
		date.updateDate(2030, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the time picker opens at the hour of the day: at 15:xx somewhere, not at 3
		TimeZone zone = TimeZone.getDefault();
		// Picks the zone offset, from -12 to +11, in which it is now 15 o'clock; at 03:xx UTC,
		// floorMod(24, 24) - 12 gives -12, and at 15:xx UTC it gives 0.
		int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
		// The %+d format always carries a sign, giving zone ids like GMT-12 or GMT+0.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		try {
			form.remindTimeView.performClick();
		} finally {
			// The default zone is restored even if the click throws, so other tests keep their own
			// zone.
			TimeZone.setDefault(zone);
		}
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(15, shadowOf(time).getHourOfDay());
		// 9 and 5 appear in the row as 09:05.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		type(form, R.id.etCompany, "华信");
		type(form, R.id.etRemark, "带资料");
		form.contactButton.performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact URI ends in 7, so the provider answers 王经理 and 13700000000, which the
		// row shows as 13700000000（王经理）.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

		form.addressView.performClick();
		LocationActivity map = open(LocationActivity.class, nextStarted(form));
		// The map screen shows its search results as a new dialog, so the wait is for any dialog
		// other than the time picker.
		waitFor(() -> dialog() != time);
		// Result item 2 puts 华信3 in the search box and a single overlay on the map.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("华信3", map.keyEdit.getText().toString());
		assertEquals(1, ((MapView) map.findViewById(R.id.bmapView)).getOverlays().size());
		map.findViewById(R.id.btnSubmit).performClick();
		// The map's result goes into the same form instance through newIntent.
		fc.newIntent(nextStarted(map));
		waitFor(() -> text(form, R.id.etAddress).startsWith("北京市北纬"));
		assertEquals(map.locationData.latitude, form.latitude, 1e-9);
		String searched = text(form, R.id.etAddress);
		form.mapButton.performClick();
		LocationActivity tap = open(LocationActivity.class, nextStarted(form));
		// A touch at (50, 80) on the map picks a point in place of the searched one.
		tap.findViewById(R.id.bmapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 80, 0));
		tap.findViewById(R.id.btnSubmit).performClick();
		fc.newIntent(nextStarted(tap));
		waitFor(() -> !searched.equals(text(form, R.id.etAddress)));
		assertEquals(tap.locationData.latitude, form.latitude, 1e-9);
		// The tapped latitude must differ from 39.915.
		assertNotEquals(39.915, form.latitude, 1e-6);
		String address = text(form, R.id.etAddress);

		form.submitButton.performClick();
		// The saved form's result intent goes back to the list, which then reloads and shows the
		// one new plan.
		lc.newIntent(nextStarted(form));
		assertEquals("保存成功", lastToast());
		waitFor(() -> list.plans.size() == 1);
		View row = row(list.listView, 0);
		String[] expected = { "2030-03-07", "09:05", "华信", address, "13700000000（王经理）" };
		int[] ids = { R.id.tvDate, R.id.tvTime, R.id.tvContent, R.id.tvAddress, R.id.tvState };
		for (int i = 0; i < ids.length; i++)
			assertEquals(expected[i], text(row, ids[i]));
	}

	@Test
	public void formRefusesMissingDateAddressOrCompany() {
		MainActivity main = staff();
		// The form is opened only after the main screen's locator reports a location.
		waitFor(() -> main.locator.located);
		PlanCreateActivity form = open(PlanCreateActivity.class);
		// The checks come in order: plan date first, then address; the address button itself needs
		// a city and a company, and without them no activity starts.
		form.submitButton.performClick();
		assertEquals("请设置计划时间", lastToast());
		type(form, R.id.etPlanDate, day(1));
		form.submitButton.performClick();
		assertEquals("请设置企业地址", lastToast());
		type(form, R.id.etCity, "北京市");
		form.addressView.performClick();
		assertEquals("请填写目标城市和企业", lastToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void pendingPlanOpensForEditingDonePlanReadOnly() {
		staff();
		addPlan(day(1), "", "甲企业", 0);
		addPlan(day(1), "", "乙企业", 0);
		// The second pending plan, 乙企业, is marked done, so the list's pending state holds only
		// 甲企业.
		markDone(plans(0).get(1));
		ActivityController<PlanListActivity> lc = Robolectric.buildActivity(PlanListActivity.class).setup();
		PlanListActivity list = lc.get();
		waitFor(() -> list.plans.size() == 1);
		list.listView.performItemClick(null, 0, 0);
		PlanCreateActivity form = open(PlanCreateActivity.class, nextStarted(list));
		assertEquals("编辑计划", text(form, R.id.tvTitle));
		assertEquals("甲企业路1号", text(form, R.id.etAddress));
		type(form, R.id.etCompany, "丙企业");
		form.submitButton.performClick();
		lc.newIntent(nextStarted(form));
		// Waits until the list's reload after the edit has finished, so the row read next is the
		// fresh one.
		waitFor(() -> !list.refreshing);
		assertEquals("丙企业", rowText(list, 0, R.id.tvContent));
		// The edit is checked on the server as well as on the list row.
		assertEquals("丙企业", plans(0).get(0).getCompany());

		list.titleView.performClick();
		list.statePopup.getContentView().findViewById(R.id.statewan).performClick();
		waitFor(() -> list.plans.size() == 1 && "乙企业".equals(rowText(list, 0, R.id.tvContent)));
		list.listView.performItemClick(null, 0, 0);
		// A done plan opens the same form in view mode: no submit button, and the company field
		// disabled.
		PlanCreateActivity view = open(PlanCreateActivity.class, nextStarted(list));
		assertEquals("查看计划", text(view, R.id.tvTitle));
		assertEquals(View.GONE, view.submitButton.getVisibility());
		assertFalse(view.companyEdit.isEnabled());
	}

	@Test
	public void longPressDeletesPlan() {
		staff();
		addPlan(day(1), "", "甲企业", 0);
		PlanListActivity list = open(PlanListActivity.class);
		waitFor(() -> list.plans.size() == 1);
		// The long-click listener is called directly with the first row's view; item 0 of the
		// dialog it shows deletes the plan.
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, row(list.listView, 0), 0, 0);
		shadowOf(dialog()).clickOnItem(0);
		waitFor(() -> list.plans.isEmpty());
		assertEquals("删除成功", lastToast());
		assertEquals(0, plans(0).size());
	}

	@Test
	public void planRowOpensRouteStepsAndDialer() {
		staff();
		// A latitude of 39.95 gives the plan a location, which the route screen uses as the
		// route's end.
		addPlan(day(1), "", "甲企业", 39.95);
		PlanListActivity list = open(PlanListActivity.class);
		waitFor(() -> list.plans.size() == 1);
		View row = row(list.listView, 0);
		row.findViewById(R.id.tvState).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Clicking the state text dials the plan's phone number.
		assertEquals("tel:13900000000", dial.getDataString());

		row.findViewById(R.id.tvAddress).performClick();
		MapRouteActivity map = open(MapRouteActivity.class, nextStarted(list));
		waitFor(() -> map.route != null);
		assertEquals(0, map.routeType);
		// Latitudes are in E6 units: the route runs from 39915000, that is 39.915, to the plan's
		// 39950000.
		assertEquals(39915000, map.route.getStep(0).getPoint().getLatitudeE6());
		assertEquals(39950000, map.route.getStep(map.route.getNumSteps() - 1).getPoint().getLatitudeE6());
		// Next, next, prev move the popup and the map centre to steps 0, 1 and 0, so the first
		// next shows step 0.
		int[] steps = { 0, 1, 0 };
		Button[] buttons = { map.nextButton, map.nextButton, map.prevButton };
		for (int i = 0; i < steps.length; i++) {
			buttons[i].performClick();
			assertEquals(map.route.getStep(steps[i]).getPoint(), map.popup.getPoint());
			assertEquals(map.route.getStep(steps[i]).getPoint(), map.mapView.getController().getCenter());
		}
		// Route type 0 is driving, 1 transit, 2 walking; each radio recomputes the route.
		map.transitRadio.performClick();
		waitFor(() -> map.routeType == 1 && map.transitOverlay != null);
		map.nextButton.performClick();
		assertEquals(map.transitOverlay.getItem(0).getPoint(), map.popup.getPoint());
		map.walkRadio.performClick();
		waitFor(() -> map.routeType == 2 && map.route != null);
		assertTrue(map.route.getStep(0).getContent().contains("步行"));
	}

	@Test
	public void reminderNotificationsOpenTheirPlans() throws Exception {
		staff();
		if (LocalTime.now().getSecond() > 40) // the reminders' minute lasts till the task runs
			Thread.sleep((61 - LocalTime.now().getSecond()) * 1000L);
		String minute = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		addPlan(day(0), minute, "甲企业", 0);
		addPlan(day(0), minute, "乙企业", 0);
		List<Event> pending = plans(0);
		PlanListActivity list = open(PlanListActivity.class);
		waitFor(() -> list.plans.size() == 2);

		// The service the plan list started is rebuilt from that same intent.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, start).create();
		// NotifyTask is reached by reflection with its NotifyService constructor, and its run is
		// called once on this thread.
		Constructor<?> task = Class.forName("com.zl.daka.service.NotifyTask").getDeclaredConstructor(NotifyService.class);
		task.setAccessible(true);
		((Runnable) task.newInstance(service.get())).run();
		service.destroy();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two reminders for the current minute give two notifications, read back as ids 12 and 13
		// in the order of the pending list.
		assertEquals(2, shadowOf(manager).size());
		for (int i = 0; i < 2; i++) {
			Notification shown = shadowOf(manager).getNotification(12 + i);
			assertEquals("计划提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
			Event plan = (Event) tap.getSerializableExtra("plan");
			assertEquals(pending.get(i).getId(), plan.getId());
			PlanCreateActivity form = open(PlanCreateActivity.class, tap);
			assertEquals("编辑计划", text(form, R.id.tvTitle));
			assertEquals(pending.get(i).getCompany(), text(form, R.id.etCompany));
		}
		// a new service numbers its reminders from 12 again; the reminder opens its own plan
		service = Robolectric.buildService(NotifyService.class, start).create();
		Method show = NotifyService.class.getDeclaredMethod("showPlanNotification", Event.class);
		show.setAccessible(true);
		// The private showPlanNotification is invoked by reflection for the second plan only.
		show.invoke(service.get(), pending.get(1));
		service.destroy();
		Intent tap = shadowOf(shadowOf(manager).getNotification(12).contentIntent).getSavedIntent();
		assertEquals(pending.get(1).getId(), ((Event) tap.getSerializableExtra("plan")).getId());
	}

	/** An outside punch with the main screen's call: answers its result. */
	static Bundle punchOutside() {
		Message msg = punch(MainActivity.modeOutside, "东城区某大厦");
		assertEquals(3, msg.what);
		// Message code 3 is the punch's answer, and match is 0 for the punch; the returned bundle
		// is what the note and match listeners take.
		assertEquals(0, msg.getData().getInt("match"));
		return msg.getData();
	}

	/** Today's outside punches of the session's user, as the records screens load them. */
	static ArrayList<Place> outPunches() {
		// The company code and user id come from the saved preferences, so the query follows
		// whoever logged in last.
		return (ArrayList<Place>) call(h -> ApiClient.INSTANCE.getOutPunch(PrefUtil.getString("ecode", ""),
				PrefUtil.getString("userId", ""), day(0), h)).obj;
	}

	@Test
	public void punchResultAddsNoteOrMatchesPlan() {
		MainActivity main = staff();
		Bundle first = punchOutside();
		// The listeners are called straight with the punch result, as its dialog's buttons would
		// call them.
		new AddNoteListener(main, first).onClick(null, 0);
		PlanCreateActivity note = open(PlanCreateActivity.class, nextStarted(main));
		assertEquals("创建备注", text(note, R.id.tvTitle));
		// The note form takes its address from the punch bundle.
		assertEquals("东城区某大厦", text(note, R.id.etAddress));
		type(note, R.id.etCompany, "备注企业");
		note.submitButton.performClick();
		waitFor(() -> note.isFinishing());
		assertEquals("保存成功", lastToast());

		addPlan(day(1), "", "待匹配企业", 0);
		Bundle second = punchOutside();
		new MatchPlanListener(main, second).onClick(null, 0);
		PlanListActivity list = open(PlanListActivity.class, nextStarted(main));
		assertEquals(list.getString(R.string.plan_exptin), text(list, R.id.tvTitle));
		waitFor(() -> list.plans.size() == 1);
		list.listView.performItemClick(null, 0, 0);
		confirm();
		waitFor(() -> list.isFinishing());

		List<Event> done = plans(1);
		assertEquals(2, done.size());
		for (Event plan : done) {
			Bundle punch = "备注企业".equals(plan.getCompany()) ? first : second;
			// Each done plan carries the opId of the punch it came from: the note's plan from the
			// first punch, the matched plan from the second.
			assertEquals(punch.getInt("opId"), plan.getOpId());
		}
		for (Place punch : outPunches())
			assertFalse(punch.getPlanId().isEmpty());
	}

	static TextView planButton(OutsideCheckActivity outside) {
		// A fresh view is built from the adapter on each call, so the text reflects the current
		// item, not an old view.
		return (TextView) outside.adapter.getView(0, null, null).findViewById(R.id.chuan);
	}

	@Test
	public void outsideListMatchesThenUnbindsPlan() {
		MainActivity main = staff();
		addPlan(day(1), "", "待匹配企业", 0);
		punchOutside();
		// The outside list is opened with the user's name and today's punches as extras.
		Intent open = new Intent(main, OutsideCheckActivity.class).putExtra("user", "张三").putExtra("list", outPunches());
		ActivityController<OutsideCheckActivity> oc = Robolectric.buildActivity(OutsideCheckActivity.class, open).setup();
		OutsideCheckActivity outside = oc.get();
		assertEquals("匹配计划", planButton(outside).getText().toString());
		planButton(outside).performClick();
		PlanListActivity list = open(PlanListActivity.class, nextStarted(outside));
		waitFor(() -> list.plans.size() == 1);
		list.listView.performItemClick(null, 0, 0);
		confirm();
		// The list's result intent goes back to the same outside screen through newIntent, which
		// turns the button to 解除匹配.
		oc.newIntent(nextStarted(list));
		assertEquals("解除匹配", planButton(outside).getText().toString());
		assertEquals(plans(1).get(0).getId(), outPunches().get(0).getPlanId());

		planButton(outside).performClick();
		// Unbinding clears the punch's plan id to an empty string and returns the plan to the
		// pending state.
		confirm();
		waitFor(() -> "匹配计划".equals(planButton(outside).getText().toString()));
		assertEquals("", outPunches().get(0).getPlanId());
		assertEquals("待匹配企业", plans(0).get(0).getCompany());

		// a note instead: saved, back on the list the punch shows the note's plan
		planButton(outside).performClick();
		PlanListActivity again = open(PlanListActivity.class, nextStarted(outside));
		// tvadd2 on the plan list creates a note instead of picking a plan.
		again.findViewById(R.id.tvadd2).performClick();
		PlanCreateActivity note = open(PlanCreateActivity.class, nextStarted(again));
		type(note, R.id.etCompany, "备注企业");
		note.submitButton.performClick();
		waitForToast("保存成功");
		oc.newIntent(nextStarted(note));
		assertEquals("解除匹配", planButton(outside).getText().toString());
		// The screen's item now holds the same plan id the server reports for the punch.
		assertEquals(outPunches().get(0).getPlanId(), ((Place) outside.items.get(0)).getPlanId());
	}
}
