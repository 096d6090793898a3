/*
 * Tests the main screen: today's punch status and badges, punching in and out, refused punches,
 * outside punches matched to plans, the message list and its popup, notices to all staff or to
 * chosen group members, push messages, the guide tip and the back-press exit countdown. Helpers
 * add staff under generated work numbers, open a staff member's main screen once status and
 * location are ready, read badge digits from drawable resource names, and post notices and punches
 * through ApiClient. Several tests switch sessions with logIn, so each ApiClient call acts for
 * whoever logged in last.
 */
package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.zl.daka.model.Attendance;
import com.zl.daka.model.Event;
import com.zl.daka.model.Habit;
import com.zl.daka.model.Member;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestCase {
	/** The admin's session adds a staff member; answers his work number (password 111111). */
	static String addStaff(String name) {
		// A generated work number keeps staff from repeated calls apart; the password here is
		// always 111111.
		String wn = uniqueName("yg");
		addStaff(wn, name, "111111");
		return wn;
	}

	/** A staff member's main screen, his today's status shown and a fix taken. */
	static MainActivity staffMain(String company, String name) {
		MainActivity a = open(MainActivity.class, logIn(company, addStaff(name), "111111"));
		// Punch tests need both today's status and a location fix, so both are awaited.
		waitFor(() -> a.statusLoaded && a.locator.located);
		return a;
	}

	static void grid(MainActivity a, int cell) {
		a.gridMenu.performItemClick(null, cell, cell);
	}

	static String res(View v) {
		// Names the drawable resource a view's background was created from, so images can be
		// compared by name.
		return v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId());
	}

	/** A time badge as "box HH:mm:ss", read from its images. */
	static String badge(View v) {
		String s = res(v) + " ";
		// Hours, minutes and seconds are two digit images each, with separators between; a name
		// ending in fh becomes a colon, and a digit's name loses its first three characters,
		// leaving the digit.
		for (int id : new int[] { R.id.tvHrh, R.id.tvHrl, R.id.tvfhhm, R.id.tvMth, R.id.tvMtl, R.id.tvfhms,
				R.id.tvSsh, R.id.tvSsl })
			s += res(v.findViewById(id)).endsWith("fh") ? ":" : res(v.findViewById(id)).substring(3);
		return s;
	}

	/** A punch in (1) or out (2) through the app's call; answers its time. */
	static String punched(int sign, String phoneMac) {
		Message m = punch(sign, "北京", phoneMac);
		// what 2 is what a successful punch reports here; the punch time comes back in the message
		// data.
		assertEquals(2, m.what);
		return m.getData().getString("time");
	}

	static Object cell(MainActivity a, int i) {
		// Each grid item is a map whose Button entry is the cell's drawable id.
		return ((Map) a.gridMenu.getAdapter().getItem(i)).get("Button");
	}

	@Test
	public void todaysStatus() {
		String company = registerCompany();
		MainActivity admin = open(MainActivity.class);
		waitFor(() -> admin.statusLoaded);
		// For the admin cell 0 is main_record; for a staff member who has punched it becomes
		// main_eto.
		assertEquals(R.drawable.main_record, cell(admin, 0));
		assertEquals("管理员（试用用户）", text(admin, R.id.titleName));
		// the staff member is invited to the admin's group, and punches in on time and out early
		String wn = addStaff("张三");
		long groupId = ((Attendance) call(h -> ApiClient.INSTANCE.addGroup("一组", h)).obj).getGroupId();
		// The staff member is the only user listed, so entry 0 is his id; the state 3 invitation
		// is what makes the group tag appear on his screen.
		String id = ((Member) ((List) call(h -> ApiClient.INSTANCE.getUserList("", 1, h)).obj).get(0)).getMemberId();
		assertEquals(3, call(h -> ApiClient.INSTANCE.setGroupState(groupId, 3, id, h)).what);
		Intent main = logIn(company, wn, "111111");
		checkTimes("23:59", "00:00");
		String in = punched(1, PrefUtil.getString("phoneMac", ""));
		checkTimes("00:00", "23:59");
		String out = punched(2, PrefUtil.getString("phoneMac", ""));

		MainActivity a = open(MainActivity.class, main);
		waitFor(() -> a.statusLoaded);
		assertEquals(R.drawable.main_eto, cell(a, 0));
		assertEquals("张三（试用用户）", text(a, R.id.titleName));
		// The in badge uses the yzgbox frame and the out badge yzrbox, each showing the time the
		// punch returned.
		assertEquals("yzgbox " + in, badge(a.amCheckView));
		assertEquals("yzrbox " + out, badge(a.pmCheckView));
		assertEquals(R.drawable.btn_homegrouptag_selector, shadowOf(a.btnGroup.getDrawable()).getCreatedFromResId());
		waitFor(() -> text(a, R.id.tvTime).length() == 8);
		String shown = text(a, R.id.tvTime);
		// The clock must be within five seconds of now and then change, which shows it ticks.
		assertTrue(Math.abs(LocalTime.parse(shown).toSecondOfDay() - LocalTime.now().toSecondOfDay()) < 5);
		waitFor(() -> !text(a, R.id.tvTime).equals(shown));
	}

	@Test
	public void punchInAndOut() {
		String company = registerCompany();
		checkTimes("00:00", "23:59");
		MainActivity a = staffMain(company, "李四");
		grid(a, 1);
		waitForToast(a.getString(R.string.daka_early));
		assertTrue(badge(a.pmCheckView).startsWith("yzrbox "));
		// a punch in after the punch out is still drawn as the punch in
		checkTimes("23:59", "00:00");
		grid(a, 0);
		waitForToast(a.getString(R.string.daka_ok1));
		assertTrue(badge(a.amCheckView).startsWith("yzgbox "));
	}

	@Test
	public void punchRefusals() {
		String company = registerCompany();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				logIn(company, addStaff("王五"), "111111")).setup();
		MainActivity a = c.get();
		waitFor(() -> a.statusLoaded && a.locator.located);
		// another phone punched first and holds the account
		punched(1, "02:00:00:00:00:99");
		grid(a, 0);
		waitForToast("该账号已绑定其他手机");
		// the phone has lost its fix: told to wait
		System.clearProperty("daka.location");
		// Pausing and resuming after clearing the property loses the fix; the wait prompt is
		// already the latest toast, with no wait needed.
		c.pause().resume();
		grid(a, 1);
		assertEquals("正在定位, 请稍后重试", lastToast());
	}

	/** The outside punch's result dialog after the given one. */
	static AlertDialog result(AlertDialog previous) {
		AlertDialog[] d = new AlertDialog[1];
		// A one-element array lets the lambda keep the dialog it found; progress dialogs and the
		// previous result are passed over.
		waitFor(() -> (d[0] = dialog()) != previous && d[0] != null
				&& !(d[0] instanceof ProgressDialog));
		return d[0];
	}

	@Test
	public void outsidePunch() {
		String company = registerCompany();
		MainActivity a = staffMain(company, "赵六");
		Event plan = new Event();
		plan.setPlanDate(LocalDate.now().toString());
		plan.setRemindTime("10:00");
		plan.setCompany("甲公司");
		plan.setAddress("甲路1号");
		assertEquals(1, call(h -> ApiClient.INSTANCE.addPlan(plan, h)).what);
		grid(a, 2);
		// The first outside punch matches today's plan; the second finds none left and offers a
		// note or a plan.
		AlertDialog matched = result(null);
		assertEquals("匹配到外勤计划\n企业: 甲公司\n地址: 甲路1号", shadowOf(matched).getMessage());
		// no plan left to match: the punch can take a note or a plan
		grid(a, 2);
		AlertDialog d = result(matched);
		String address = "北京市北纬39.9150度东经116.4040度附近";
		assertTrue(shadowOf(d).getMessage().toString().matches("时间: \\d\\d:\\d\\d:\\d\\d\n地点: " + address));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent note = nextStarted(a);
		assertOpens(PlanCreateActivity.class, note);
		// The positive button starts PlanCreateActivity with a plan holding the address and a
		// positive opId; flags are compared as raw numbers.
		assertEquals(139, note.getFlags());
		Event p = (Event) note.getSerializableExtra("plan");
		assertEquals(address, p.getAddress());
		assertTrue(p.getOpId() > 0);
		// The neutral button starts PlanListActivity carrying the same opId, so the punch can be
		// matched to an existing plan.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent match = nextStarted(a);
		assertOpens(PlanListActivity.class, match);
		assertEquals(1033, match.getFlags());
		assertEquals(p.getOpId(), ((Event) match.getSerializableExtra("plan")).getOpId());
	}

	static Message notice(String title, int level) {
		// Notices travel as Habit objects; in these tests level 1 shows popupTag in the popup and
		// level 0 hides it.
		Habit n = new Habit();
		n.setTitle(title);
		n.setContent(title + "内容");
		n.setLevel(level);
		n.setFrom("");
		return call(h -> ApiClient.INSTANCE.addNotice(n, h));
	}

	/** A message row as "title/sender". */
	static String row(MainActivity a, int position) {
		// Position 1 holds the newest message in these tests, older ones following.
		View v = row(a.listView, position);
		return text(v, R.id.title) + "/" + text(v, R.id.tvName);
	}

	@Test
	public void messagesListRefreshAndPopup() {
		registerCompany();
		assertEquals(1, notice("放假通知", 1).what);
		MainActivity a = open(MainActivity.class);
		waitFor(() -> a.messageList.size() == 1);
		assertEquals("放假通知/管理员", row(a, 1));
		assertEquals(1, notice("开会", 0).what);
		// pull the list down and let go
		pull(a.pullDownView);
		waitFor(() -> a.messageList.size() == 2);
		assertEquals("开会/管理员", row(a, 1));
		assertEquals("放假通知/管理员", row(a, 2));
		a.listView.performItemClick(null, 2, 2);
		assertEquals("放假通知", a.popupTitle.getText().toString());
		assertEquals("放假通知内容", a.popupContent.getText().toString());
		assertEquals(View.VISIBLE, a.popupTag.getVisibility());
		a.listView.performItemClick(null, 1, 1);
		assertEquals("开会", a.popupTitle.getText().toString());
		assertEquals(View.GONE, a.popupTag.getVisibility());
	}

	@Test
	public void publishNotice() {
		String company = registerCompany();
		String wn = addStaff("孙七");
		MainActivity admin = open(MainActivity.class);
		grid(admin, 1);
		NoticeActivity n = open(NoticeActivity.class, nextStarted(admin));
		// submit2 without a title and submit without content are both refused; the tag button
		// marks the notice so staff later see popupTag.
		n.findViewById(R.id.submit2).performClick();
		assertEquals(n.getString(R.string.input_notice_title), lastToast());
		type(n, R.id.title, "年会");
		n.findViewById(R.id.submit).performClick();
		assertEquals(n.getString(R.string.input_notice_content), lastToast());
		type(n, R.id.content, "周五晚上年会");
		n.findViewById(R.id.tag).performClick();
		n.findViewById(R.id.submit2).performClick();
		waitForToast("发送成功");
		assertTrue(n.isFinishing());
		MainActivity a = open(MainActivity.class, logIn(company, wn, "111111"));
		waitFor(() -> a.messageList.size() == 1);
		assertEquals("年会/管理员", row(a, 1));
		a.listView.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, a.popupTag.getVisibility());
	}

	static String idOf(List staff, String name) {
		for (Object m : staff)
			if (name.equals(((Member) m).getAvatar()))
				return ((Member) m).getMemberId();
		return null;
	}

	@Test
	public void messageToChosenMembers() {
		String company = registerCompany();
		assertEquals(1, notice("放假通知", 0).what);
		// The company-wide notice comes first, so a recipient of the group message ends with two
		// messages and a non-recipient with one.
		String owner = addStaff("组长"), b = addStaff("组员甲"), c = addStaff("组员乙");
		List staff = (List) call(h -> ApiClient.INSTANCE.getUserList("", 1, h)).obj;
		String ids = idOf(staff, "组员甲") + "," + idOf(staff, "组员乙");
		// The owner creates two groups and invites both staff to the first; each accepts with
		// state 1 under his own login.
		logIn(company, owner, "111111");
		long g = ((Attendance) call(h -> ApiClient.INSTANCE.addGroup("一组", h)).obj).getGroupId();
		call(h -> ApiClient.INSTANCE.addGroup("二组", h));
		assertEquals(3, call(h -> ApiClient.INSTANCE.setGroupState(g, 3, ids, h)).what);
		for (String wn : new String[] { b, c }) {
			logIn(company, wn, "111111");
			assertEquals(1, call(h -> ApiClient.INSTANCE.setGroupState(g, 1, "", h)).what);
		}
		MainActivity main = open(MainActivity.class, logIn(company, owner, "111111"));
		waitFor(() -> main.btnMessage.getVisibility() == View.VISIBLE);
		main.btnMessage.performClick();
		GroupUserChooseActivity choose = open(GroupUserChooseActivity.class, nextStarted(main));
		waitFor(() -> choose.groupItems.size() == 2);
		// the first row's view reused for the second shows its state, not the checkbox
		View reused = choose.groupAdapter.getView(1, choose.groupAdapter.getView(0, null, null), null);
		assertEquals(View.GONE, reused.findViewById(R.id.cbState).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.cb_State).getVisibility());
		choose.groupList.performItemClick(choose.groupList.getChildAt(0), 0, 0);
		// The first group holds the owner and both staff; submitting before checking anyone is
		// refused.
		waitFor(() -> choose.userItems.size() == 3);
		choose.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请选择要接收消息的成员", lastToast());
		for (int i = 0; i < 3; i++) {
			View row = row(choose.userList, i);
			// Rows are found by name because their order is not assumed.
			if (text(row, R.id.tvName).equals("组员甲"))
				row.findViewById(R.id.cbState).performClick();
		}
		choose.findViewById(R.id.btnSubmit).performClick();
		NoticeActivity n = open(NoticeActivity.class, nextStarted(choose));
		type(n, R.id.title, "周会");
		type(n, R.id.content, "周一上午开会");
		n.findViewById(R.id.submit2).performClick();
		waitForToast("发送成功");

		MainActivity mb = open(MainActivity.class, logIn(company, b, "111111"));
		waitFor(() -> mb.messageList.size() > 0);
		// The first non-empty load is awaited, then the exact count is checked.
		assertEquals(2, mb.messageList.size());
		assertEquals("周会/组长", row(mb, 1));
		MainActivity mc = open(MainActivity.class, logIn(company, c, "111111"));
		waitFor(() -> mc.messageList.size() > 0);
		assertEquals(1, mc.messageList.size());
	}

	@Test
	public void pushMessage() {
		registerCompany();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		waitFor(() -> a.statusLoaded);
		Context app = RuntimeEnvironment.getApplication();
		// In front, the screen toasts the push text and reloads its messages.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新公告");
		// in front: the screen tells it and reloads its messages
		assertEquals(1, notice("放假通知", 0).what);
		app.sendBroadcast(push);
		waitForToast("新公告");
		waitFor(() -> a.messageList.size() == 1);
		// behind: a notification opens the main screen, or the login screen once logged out
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		c.pause();
		app.sendBroadcast(push);
		// Notification 121 is the one the push posts; its content intent names the screen it would
		// open.
		waitFor(() -> shadowOf(nm).getNotification(121) != null);
		assertEquals(MainActivity.class.getName(), opened(nm));
		c.resume();
		shadowOf(a).clickMenuItem(R.id.menu_signOut);
		// Signing out sets isLogin to -1; cancelAll clears the earlier notification so the wait
		// sees a new one.
		waitFor(() -> PrefUtil.getInt("isLogin", 1) == -1);
		c.pause();
		nm.cancelAll();
		app.sendBroadcast(push);
		waitFor(() -> shadowOf(nm).getNotification(121) != null);
		assertEquals(LoginActivity.class.getName(), opened(nm));
	}

	static String opened(NotificationManager nm) {
		// Reads the class the notification's pending intent would start.
		return shadowOf(shadowOf(nm).getNotification(121).contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void backPressAndGuideTips() {
		String company = registerCompany();
		MainActivity a = staffMain(company, "周八");
		View tip = a.findViewById(R.id.vsmain2);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// The tip hides on tap and stays hidden on a later main screen.
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		MainActivity b = open(MainActivity.class);
		waitFor(() -> b.statusLoaded);
		assertEquals(View.GONE, b.findViewById(R.id.vsmain2).getVisibility());
		b.onBackPressed();
		assertEquals("再按一次返回键关闭程序", lastToast());
		// After one press exitCountdown falls below its start of 5 while exitPending holds; when
		// it runs out exitPending clears and the count is back at 5.
		waitFor(() -> b.exitCountdown < 5);
		assertTrue(b.exitPending);
		// the countdown runs out: the next press warns again
		waitFor(() -> !b.exitPending);
		assertEquals(5, b.exitCountdown);
	}
}
