/*
 * Covers the admin's staff screens: the paged and searchable list, the add form and its refusals,
 * and the long-press menu whose first item resets the password and whose second unbinds the phone.
 * Deletion goes through a confirmation dialog. Outcomes are checked through list counts, toasts,
 * later logins and punches. Some tests delete a member through ApiClient directly, so the screen's
 * next request refers to a member who no longer exists.
 */
package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.zl.daka.model.Member;
import com.zl.daka.net.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The admin's staff jobs: list, add, password reset, phone unbinding, deletion. */
public class StaffTest extends AppTestCase {

	/**
	 * Waits for an exact count, so a list that loads more or fewer rows than expected makes the
	 * wait run out.
	 */
	static UserListActivity openList(int rows) {
		UserListActivity list = open(UserListActivity.class);
		waitFor(() -> list.adapter.getCount() == rows);
		return list;
	}

	/** Long-presses the row and picks the item of its menu; answers the menu. */
	static AlertDialog pick(UserListActivity list, int row, int item) {
		// Calls the list's long-click listener directly, with no row view, the same number as
		// position and id, and returns the menu so callers can check its title.
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, row);
		AlertDialog menu = dialog();
		shadowOf(menu).clickOnItem(item);
		return menu;
	}

	@Test
	public void listSearchesAndPages() throws Exception {
		registerCompany();
		// Twelve staff numbered 13900001001 to 13900001012, named 员工1 to 员工12.
		for (int i = 1; i <= 12; i++)
			addStaff("1390000" + (1000 + i), "员工" + i, "");
		MainActivity main = open(MainActivity.class);
		main.gridMenu.performItemClick(null, 4, 4);
		UserListActivity list = open(UserListActivity.class, nextStarted(main));
		// The first page holds at least ten rows; selecting the tenth row makes the list fetch the
		// rest, for 12 in all.
		waitFor(() -> list.adapter.getCount() >= 10);
		list.listView.setSelection(9);
		waitFor(() -> list.adapter.getCount() == 12);
		// "员工1" matches 员工1, 员工10, 员工11 and 员工12, which is the 4 awaited below; the idle step
		// settles the typing before Enter sends the search.
		type(list, R.id.etSearch, "员工1");
		shadowOf(Looper.getMainLooper()).idle();
		pressEnter(list.searchInput);
		// the reply's rows join the list only when the main thread takes the reply
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;)
			Thread.sleep(10);
		// The reply is queued but not yet run, so the old 12 rows still show until the wait lets
		// the main thread take it.
		assertEquals(12, list.adapter.getCount());
		waitFor(() -> list.adapter.getCount() == 4);
		// getAvatar holds the typed name here; 员工10 is the second match.
		assertEquals("员工10", ((Member) list.adapter.getItem(1)).getAvatar());

		// A second, new company has no staff, so its list reports the empty toast.
		registerCompany();
		open(UserListActivity.class);
		waitForToast("当前还没有用户");
	}

	@Test
	public void addedEmployeeIsListedAndLogsIn() {
		String company = registerCompany();
		UserListActivity list = open(UserListActivity.class);
		list.findViewById(R.id.btnAdd).performClick();
		UserAddActivity add = open(UserAddActivity.class, nextStarted(list));
		type(add, R.id.etWorkNumber, "13912345678");
		type(add, R.id.etName, "张三");
		// Enter in the password field submits the form; the password was left empty, so the
		// default 111111 is the one that must log in.
		pressEnter(add.pwdInput);
		UserListActivity again = open(UserListActivity.class, nextStarted(add));
		waitFor(() -> again.adapter.getCount() == 1);
		assertEquals("张三", ((Member) again.adapter.getItem(0)).getAvatar());
		assertEquals("保存成功", lastToast());
		logIn(company, "13912345678", "111111");
	}

	@Test
	public void wrongFieldsAreRefused() {
		registerCompany();
		// Added first so that the last case hits an existing account.
		addStaff("taken@a.com", "赵六", "");
		UserAddActivity add = open(UserAddActivity.class);
		// Each row holds account, name and password, then the toast expected for that refusal.
		String[][] cases = { { "", "张三", "", "请填写手机号或Email" }, { "13912345678", "", "", "请填写用户姓名" },
				{ "13912345678", "张三", "12345", "密码长度不能小于6位" }, { "12345", "张三", "", "不是有效的手机号或Email" },
				{ "taken@a.com", "张三", "", "该账号已存在" } };
		for (String[] c : cases) {
			type(add, R.id.etWorkNumber, c[0]);
			type(add, R.id.etName, c[1]);
			type(add, R.id.etPwd, c[2]);
			add.submitButton.performClick();
			waitForToast(c[3]);
		}
		// After the refusals, the last dialog shown is no longer open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resetPasswordGivesTheDefault() {
		String company = registerCompany();
		// The password was abcdef; after the reset only the default 111111 logs in.
		addStaff("13900000001", "李四", "abcdef");
		AlertDialog menu = pick(openList(1), 0, 0);
		assertEquals("李四", shadowOf(menu).getTitle());
		waitForToast("重置成功");
		logIn(company, "13900000001", "111111");
	}

	@Test
	public void unbindForgetsThePhone() {
		String company = registerCompany();
		String admin = "admin" + company + "@a.com";
		addStaff("13900000002", "王五", "abcdef");
		logIn(company, "13900000002", "abcdef");
		// The second punch, with a different last argument, is refused with 0 while the account is
		// bound to the first.
		assertEquals(2, punch(1, "北京", "AA:AA").what);
		assertEquals(0, punch(1, "北京", "BB:BB").what);
		// The admin account is "admin", the company and "@a.com", with password 123456.
		logIn(company, admin, "123456");
		UserListActivity list = openList(1);
		pick(list, 0, 1);
		waitForToast("解绑成功");
		assertEquals(0, list.adapter.getCount());
		logIn(company, "13900000002", "abcdef");
		// After unbinding, the punch refused before is accepted.
		assertEquals(2, punch(1, "北京", "BB:BB").what);
	}

	@Test
	public void refusedResetAndUnbindKeepTheRow() {
		registerCompany();
		addStaff("13900000003", "孙七", "");
		UserListActivity list = openList(1);
		// Removes the member behind the list's back, with a Handler whose replies nobody reads, so
		// the screen's reset and unbind are refused.
		ApiClient.INSTANCE.deleteUser(((Member) list.adapter.getItem(0)).getMemberId(), new Handler());
		pick(list, 0, 0);
		waitForToast("重置失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pick(list, 0, 1);
		waitForToast("解绑失败");
		assertEquals(1, list.adapter.getCount());
	}

	@Test
	public void deleteRemovesTheEmployee() {
		String company = registerCompany();
		addStaff("13900000004", "周八", "abcdef");
		addStaff("13900000005", "吴九", "");
		UserListActivity list = openList(2);
		// The first delete is cancelled with the negative button and must remove nothing; the
		// second is confirmed.
		row(list.listView, 0).findViewById(R.id.btnDel).performClick();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		row(list.listView, 0).findViewById(R.id.btnDel).performClick();
		assertEquals("确定删除该用户吗？", shadowOf(dialog()).getMessage());
		confirm();
		waitFor(() -> list.adapter.getCount() == 1);
		// already deleted elsewhere: refused, the row stays
		ApiClient.INSTANCE.deleteUser(((Member) list.adapter.getItem(0)).getMemberId(), new Handler());
		row(list.listView, 0).findViewById(R.id.btnDel).performClick();
		confirm();
		waitForToast("用户不存在");
		assertEquals(1, list.adapter.getCount());

		// 周八 was the first row and was removed through the screen, so his login now fails; 吴九 was
		// removed directly, so the list is empty.
		LoginActivity login = open(LoginActivity.class);
		logIn(login, company, "13900000004", "abcdef");
		waitForToast("用户名或密码错误");
		open(UserListActivity.class);
		waitForToast("当前还没有用户");
	}
}
