package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zl.daka.model.Member;
import com.zl.daka.net.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The admin's staff jobs: list, add, password reset, phone unbinding. */
public class StaffTest extends AppTestCase {

	static void addEmployee(String workNumber, String name, String password) throws Exception {
		Member m = new Member();
		m.setAvatar(workNumber);
		m.setNickname(name);
		m.setPhone(password);
		assertEquals("ok", ApiClient.INSTANCE.addUser(m).getStatus());
	}

	/** Logs in through the login screen, which keeps the session in the prefs and opens the main screen. */
	static void login(String company, String workNumber, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.etEcode, company);
		type(login, R.id.etUserName, workNumber);
		type(login, R.id.etPassword, password);
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.etPassword));
		login.findViewById(R.id.btnLogin).performClick();
		nextStarted(login);
	}

	static UserListActivity openList(int rows) {
		UserListActivity list = open(UserListActivity.class);
		waitFor(() -> list.adapter.getCount() == rows);
		return list;
	}

	static void pressEnter(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** Long-presses the row and picks the item of its menu; answers the menu. */
	static AlertDialog pick(UserListActivity list, int row, int item) {
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, row);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		return menu;
	}

	static int punch(String phoneMac) throws Exception {
		int[] what = { -9 };
		ApiClient.INSTANCE.punch(116.404, 39.915, "北京", 0, phoneMac, 1, 0, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		waitFor(() -> what[0] != -9);
		return what[0];
	}

	@Test
	public void listSearchesAndPages() throws Exception {
		registerCompany();
		for (int i = 1; i <= 12; i++)
			addEmployee("1390000" + (1000 + i), "员工" + i, "");
		MainActivity main = open(MainActivity.class);
		main.gridMenu.performItemClick(null, 4, 4);
		UserListActivity list = open(UserListActivity.class, nextStarted(main));
		waitFor(() -> list.adapter.getCount() >= 10);
		list.listView.setSelection(9);
		waitFor(() -> list.adapter.getCount() == 12);
		type(list, R.id.etSearch, "员工1");
		pressEnter(list.searchInput);
		waitFor(() -> list.adapter.getCount() == 4);
		assertEquals("员工10", ((Member) list.adapter.getItem(1)).getAvatar());

		registerCompany();
		open(UserListActivity.class);
		waitForToast("当前还没有用户");
	}

	@Test
	public void addedEmployeeIsListedAndLogsIn() throws Exception {
		String company = registerCompany();
		UserListActivity list = open(UserListActivity.class);
		list.findViewById(R.id.btnAdd).performClick();
		UserAddActivity add = open(UserAddActivity.class, nextStarted(list));
		type(add, R.id.etWorkNumber, "13912345678");
		type(add, R.id.etName, "张三");
		pressEnter(add.pwdInput);
		UserListActivity again = open(UserListActivity.class, nextStarted(add));
		waitFor(() -> again.adapter.getCount() == 1);
		assertEquals("张三", ((Member) again.adapter.getItem(0)).getAvatar());
		assertEquals("保存成功", lastToast());
		login(company, "13912345678", "111111");
	}

	@Test
	public void wrongFieldsAreRefused() throws Exception {
		registerCompany();
		addEmployee("taken@a.com", "赵六", "");
		UserAddActivity add = open(UserAddActivity.class);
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
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resetPasswordGivesTheDefault() throws Exception {
		String company = registerCompany();
		addEmployee("13900000001", "李四", "abcdef");
		AlertDialog menu = pick(openList(1), 0, 0);
		assertEquals("李四", shadowOf(menu).getTitle());
		waitForToast("重置成功");
		login(company, "13900000001", "111111");
	}

	@Test
	public void unbindForgetsThePhone() throws Exception {
		String company = registerCompany();
		String admin = "admin" + company + "@a.com";
		addEmployee("13900000002", "王五", "abcdef");
		login(company, "13900000002", "abcdef");
		assertEquals(2, punch("AA:AA"));
		assertEquals(0, punch("BB:BB"));
		login(company, admin, "123456");
		UserListActivity list = openList(1);
		pick(list, 0, 1);
		waitForToast("解绑成功");
		assertEquals(0, list.adapter.getCount());
		login(company, "13900000002", "abcdef");
		assertEquals(2, punch("BB:BB"));
	}

	@Test
	public void refusedResetAndUnbindKeepTheRow() throws Exception {
		registerCompany();
		addEmployee("13900000003", "孙七", "");
		UserListActivity list = openList(1);
		ApiClient.INSTANCE.deleteUser(((Member) list.adapter.getItem(0)).getMemberId(), new Handler());
		pick(list, 0, 0);
		waitForToast("重置失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pick(list, 0, 1);
		waitForToast("解绑失败");
		assertEquals(1, list.adapter.getCount());
	}
}
