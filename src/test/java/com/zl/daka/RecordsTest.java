/*
 * Robolectric tests of the record and statistics screens for members and the admin. company() sets
 * up a company with given check times and numbered staff. Members then punch in, out or outside,
 * and the viewer logs in and opens each screen, mostly from a main-screen click through fromMain.
 * With check times 00:00 and 23:59, any punch counts as both late and early, which fixes the
 * counts and red colours the tests expect. Date pickers and detail popups are driven through
 * helpers that wait for the dialog to close or show, so the asynchronous loads settle before
 * assertions.
 */
package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zl.daka.util.PrefUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Records and statistics: my records and their details, the admin's monthly summary and daily list. */
public class RecordsTest extends AppTestCase {
	/**
	 * Matches a punch time shown as two digits each for hours, minutes and seconds.
	 */
	static final String TIME = "\\d\\d:\\d\\d:\\d\\d";

	/** A company with these check times and staff (work numbers w0, w1, ...); the admin stays logged in. */
	static String company(String am, String pm, String... names) {
		String co = registerCompany();
		checkTimes(am, pm);
		// Staff get work numbers by index, w0 for the first name, all with password 111111; the
		// admin session from registering stays active.
		for (int i = 0; i < names.length; i++)
			addStaff("w" + i, names[i], "111111");
		return co;
	}

	static void admin(String co) {
		// The admin's login name is built from the company code.
		logIn(co, "admin" + co + "@a.com", "123456");
	}

	/** Opens the main screen, clicks there and answers the screen it started. */
	static Intent fromMain(Consumer<MainActivity> click) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The click must start a screen, since its intent is taken as the answer.
		click.accept(main.get());
		Intent next = nextStarted(main.get());
		main.pause();
		return next;
	}

	static int color(View view, int id) {
		return ((TextView) view.findViewById(id)).getCurrentTextColor();
	}

	static int color(int id) {
		// Gives a colour resource's value, to compare with a text view's current colour.
		return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** Answers the date picker that is showing. */
	static void pick(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months here start at 0, as in DatePickerDialog.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returns only after the dialog has closed, so its date has been applied.
		waitFor(() -> !dialog.isShowing());
	}

	static void pick(LocalDate d) {
		// Turns the 1-based month into the picker's 0-based one, e.g. March, 3, becomes 2.
		pick(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
	}

	/** Clicks a count and answers the detail popup it opens. */
	static Window popup(View count) {
		Dialog old = ShadowDialog.getLatestDialog();
		// An older dialog is dismissed first, so the wait below cannot be met by a popup that is
		// already showing.
		if (old != null)
			old.dismiss();
		count.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().getWindow();
	}

	static void enter(View input) {
		// Only a key-up for Enter is sent.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	static void assertPlaces(Intent intent, String user, int count) {
		assertOpens(OutsideCheckActivity.class, intent);
		assertEquals(user, intent.getStringExtra("user"));
		// The list extra is a raw ArrayList of punches; only its size is checked.
		assertEquals(count, ((ArrayList) intent.getSerializableExtra("list")).size());
	}

	@Test
	public void myRecords() {
		String co = company("00:00", "23:59", "张三", "李四");
		logIn(co, "w0", "111111");
		String id = PrefUtil.getString("userId", "");
		// Punch modes: 1 is in, 2 is off, and -1 is an outside punch at the given address.
		punch(1, "");
		punch(2, "");
		punch(-1, "北京市东城区");
		RecordActivity a = open(RecordActivity.class, fromMain(m -> m.gridMenu.performItemClick(null, 4, 4)));
		waitFor(() -> a.loadFinished);
		// The default range is seven days ending today: six days back through today.
		assertEquals(LocalDate.now().minusDays(6) + " ▼", text(a, R.id.btnFromDate));
		assertEquals(LocalDate.now() + " ▼", text(a, R.id.btnToDate));
		View row = row(a.recordList, 0);
		assertTrue(text(row, R.id.txtTotime).matches("上班:" + TIME));
		assertTrue(text(row, R.id.txtOfftime).matches("下班:" + TIME));
		// Both times are red, as any in-punch is late after 00:00 and any off-punch early before
		// 23:59.
		assertEquals(color(R.color.red), color(row, R.id.txtTotime));
		assertEquals(color(R.color.red), color(row, R.id.txtOfftime));
		assertEquals(View.VISIBLE, row.findViewById(R.id.butoutsige).getVisibility());
		assertEquals("没有更多记录", a.loadMoreText.getText().toString());
		// With all records on one page, the footer reads "no more records" and is disabled.
		assertFalse(a.footerView.isEnabled());

		// btnPic switches between the statistics panel and the record list.
		a.findViewById(R.id.btnPic).performClick();
		assertEquals(View.VISIBLE, a.statPanel.getVisibility());
		assertEquals("考勤统计 ▼", text(a, R.id.titleName));
		// One day present, no absence, one late, one early and one outside punch.
		assertEquals("共计出勤 1 天", text(a, R.id.tvSign));
		assertEquals("0", text(a, R.id.tvabs));
		assertEquals("1", text(a, R.id.tvlate));
		assertEquals("1", text(a, R.id.tvle));
		assertEquals("1", text(a, R.id.tvover));
		a.findViewById(R.id.btnPic).performClick();
		assertEquals(View.VISIBLE, a.recordList.getVisibility());

		// an end before the start is refused; a range without punches shows none
		a.findViewById(R.id.btnFromDate).performClick();
		pick(LocalDate.now().plusDays(1));
		assertEquals(a.getString(R.string.error_record_dateiswrong), lastToast());
		a.findViewById(R.id.btnToDate).performClick();
		pick(LocalDate.now().plusDays(1));
		waitFor(() -> a.loadFinished);
		assertEquals(View.VISIBLE, a.noneView.getVisibility());

		// another member's records, opened from a group
		logIn(co, "w1", "111111");
		Intent other = new Intent(a, RecordActivity.class).setFlags(710).putExtra("userId", Long.parseLong(id))
				.putExtra("userName", "张三");
		RecordActivity b = open(RecordActivity.class, other);
		waitFor(() -> b.loadFinished);
		assertEquals("张三（记录） ▼", text(b, R.id.titleName));
		row(b.recordList, 0).findViewById(R.id.butoutsige).performClick();
		Intent out = nextStarted(b);
		assertPlaces(out, "张三", 1);
		// The intent for the outside screen carries OutsideCheckActivity.typeCode as its flags.
		assertEquals(OutsideCheckActivity.typeCode, out.getFlags());
	}

	@Test
	public void detailsBehindTheStatistics() {
		String co = company("00:00", "23:59", "张三");
		logIn(co, "w0", "111111");
		punch(1, "");
		punch(2, "");
		punch(-1, "北京市东城区");
		punch(-1, "北京市西城区");
		RecordActivity a = open(RecordActivity.class);
		waitFor(() -> a.loadFinished);
		a.findViewById(R.id.btnPic).performClick();
		String today = LocalDate.now().toString();

		Window late = popup(a.findViewById(R.id.tvlate));
		// The late popup shows the on-time limit of 00:00, the early popup 23:59.
		assertEquals("上班时间", text(late.getDecorView(), R.id.tvonoff));
		assertEquals("00:00", text(late.getDecorView(), R.id.tvtime));
		View day = row((ListView) late.findViewById(R.id.listView), 0);
		assertEquals(today, text(day, R.id.tvdate));
		assertTrue(text(day, R.id.tvtime).matches(TIME));
		Window early = popup(a.findViewById(R.id.tvle));
		assertEquals("下班时间", text(early.getDecorView(), R.id.tvonoff));
		assertEquals("23:59", text(early.getDecorView(), R.id.tvtime));

		// one outside day opens its punches at once, and they go on the map
		a.findViewById(R.id.tvover).performClick();
		Intent intent = nextStarted(a);
		assertPlaces(intent, "张三", 2);
		OutsideCheckActivity out = open(OutsideCheckActivity.class, intent);
		assertEquals("张三（" + today + "）", text(out, R.id.titleName));
		View second = row((ListView) out.findViewById(R.id.tvlist), 1);
		// tvWai numbers the punches: the second row is 2, the West City punch.
		assertEquals("2", text(second, R.id.tvWai));
		assertEquals("北京市西城区", text(second, R.id.checkloc));
		assertTrue(text(second, R.id.checktime).matches(today + " " + TIME));
		out.findViewById(R.id.btnmap).performClick();
		MapMarkActivity map = open(MapMarkActivity.class, nextStarted(out));
		MapMarkActivity.MarkerOverlay markers = (MapMarkActivity.MarkerOverlay) ((MapView) map
				.findViewById(R.id.bmapView)).getOverlays().get(0);
		assertEquals(2, markers.getAllItem().size());
		// Tapping marker 1 shows its popup; the marker title joins address and time with a break
		// tag.
		markers.onTap(1);
		assertNotNull(map.pop.getBitmaps());
		assertTrue(markers.getItem(1).getTitle().matches("北京市西城区<br/>" + today + " " + TIME));
	}

	@Test
	public void adminMonthlySummary() {
		// Eleven staff give a first page of ten and one more row on load more.
		String[] names = new String[11];
		for (int i = 0; i < names.length; i++)
			names[i] = i == 0 ? "张三" : "员工" + i;
		String co = company("00:00", "23:59", names);
		logIn(co, "w0", "111111");
		punch(1, "");
		punch(2, "");
		punch(-1, "北京市东城区");
		admin(co);
		CheckInStatisticalActivity a = open(CheckInStatisticalActivity.class,
				fromMain(m -> m.gridMenu.performItemClick(null, 0, 0)));
		waitFor(() -> a.dataList.size() == 10);
		View row = row(a.scrollListView, 0);
		assertEquals("张三", text(row, R.id.txtUserName));
		// The admin list shows counts with a leading space.
		assertEquals(" 1", text(row, R.id.tvlate));
		assertEquals(" 1", text(row, R.id.tvelr));
		assertEquals(" 0", text(row, R.id.tvque));
		assertEquals(" 1", text(row, R.id.tvout));

		// a row's counts open their details
		Window late = popup(row.findViewById(R.id.tvlate));
		assertEquals("00:00", text(late.getDecorView(), R.id.tvtime));
		Window out = popup(row.findViewById(R.id.tvout));
		View day = row((ListView) out.findViewById(R.id.listView), 0);
		// The outside popup lists days with their punch count; clicking a day opens its punches.
		assertEquals("1次", text(day, R.id.tvtime));
		day.performClick();
		assertPlaces(nextStarted(a), "张三", 1);

		// load more, pull to refresh
		a.pullDownView.getChildAt(2).performClick();
		waitFor(() -> a.dataList.size() == 11);
		pull(a.pullDownView);
		waitFor(() -> a.dataList.size() == 10);

		// search by name; nobody found shows none
		type(a, R.id.etUserName, "张三");
		enter(a.searchEdit);
		waitFor(() -> a.dataList.size() == 1);
		type(a, R.id.etUserName, "王五");
		enter(a.searchEdit);
		waitFor(() -> a.findViewById(R.id.tvNone).getVisibility() == View.VISIBLE);
		assertEquals(0, a.scrollListView.getAdapter().getCount());
		// Emptying the name reloads the full first page without pressing Enter.
		type(a, R.id.etUserName, "");
		waitFor(() -> a.dataList.size() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.tvNone).getVisibility());

		// another month
		a.timeView.performClick();
		// Month index 1 is February; a month without punches shows zero late.
		pick(2024, 1, 1);
		assertEquals("2024年02月 ▼", text(a, R.id.time));
		waitFor(() -> " 0".equals(text(row(a.scrollListView, 0), R.id.tvlate)));
	}

	@Test
	public void dailyPunchList() {
		String[] names = new String[11];
		for (int i = 0; i < names.length; i++)
			names[i] = i == 0 ? "张三" : i == 1 ? "李四" : "员工" + i;
		String co = company("00:00", "23:59", names);
		logIn(co, "w0", "111111");
		punch(1, "");
		punch(-1, "北京市东城区");
		admin(co);
		// Swapping the times before w1 punches makes 李四's in-punch on time, shown green, while
		// 张三's stays red.
		checkTimes("23:59", "00:00");
		logIn(co, "w1", "111111");
		punch(1, "");
		admin(co);
		UserListActivity_ a = open(UserListActivity_.class, fromMain(m -> m.btnTodayOrder.performClick()));
		waitFor(() -> a.users.size() == 10);
		assertEquals(LocalDate.now() + " ▼", text(a, R.id.time));
		View first = row(a.listView, 0), second = row(a.listView, 1), third = row(a.listView, 2);
		assertTrue(text(first, R.id.txtTotime).matches("上班：" + TIME));
		assertEquals(color(R.color.red), color(first, R.id.txtTotime));
		assertEquals(color(R.color.green), color(second, R.id.txtTotime));
		// A missing off-punch shows dashes in grey.
		assertEquals("下班：--:--:--", text(third, R.id.txtOfftime));
		assertEquals(color(R.color.grey), color(third, R.id.txtOfftime));

		// more at the bottom
		a.listView.setSelection(9);
		waitFor(() -> a.users.size() == 11);

		// the filter popup: outside punches only, and a row's outside button
		a.findViewById(R.id.butSwitch).performClick();
		assertTrue(a.popupWindow.isShowing());
		// outsign leaves only members with outside punches; btnDefault restores the full list.
		a.popupWindow.getContentView().findViewById(R.id.outsign).performClick();
		waitFor(() -> a.users.size() == 1);
		row(a.listView, 0).findViewById(R.id.butoutsige).performClick();
		assertPlaces(nextStarted(a), "张三", 1);
		a.popupWindow.getContentView().findViewById(R.id.btnDefault).performClick();
		waitFor(() -> a.users.size() == 10);

		// name search, another day
		type(a, R.id.etUserName, "李四");
		pressEnter(a.searchInput);
		waitFor(() -> a.users.size() == 1);
		long settled = System.currentTimeMillis() + 300; // a second search's reply, if one were sent
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(1, a.users.size());
		a.dateText.performClick();
		pick(LocalDate.now().minusDays(1));
		// The previous day has no punches, so 李四's row shows dashes.
		waitFor(() -> a.users.size() == 1 && text(row(a.listView, 0), R.id.txtTotime).equals("上班：--:--:--"));
		assertEquals(LocalDate.now().minusDays(1) + " ▼", text(a, R.id.time));
	}

	@Test
	public void monthPickedInAnotherZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// New York lies west of UTC, so a date picked at local midnight falls on the previous day
		// in UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			registerCompany();
			RecordActivity a = open(RecordActivity.class);
			waitFor(() -> a.loadFinished);
			a.findViewById(R.id.titleName).performClick();
			pick(2024, 1, 1);
			// The record range ends on the picked month's last day, 29 in a leap February.
			assertEquals("2024-02-29 ▼", text(a, R.id.btnToDate));
			CheckInStatisticalActivity s = open(CheckInStatisticalActivity.class);
			s.timeView.performClick();
			pick(2024, 1, 1);
			assertEquals("2024年02月 ▼", text(s, R.id.time));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
