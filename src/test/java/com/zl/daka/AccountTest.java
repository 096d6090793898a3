package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Account jobs through the login, registration, main and "more" screens against the stub. */
public class AccountTest extends AppTestCase {

	static void fillRegister(Activity reg, String... values) {
		int[] ids = { R.id.etCompany, R.id.etUserName, R.id.etFullName, R.id.etPWD, R.id.etConfirm,
				R.id.etPhoneName };
		for (int i = 0; i < ids.length; i++)
			type(reg, ids[i], values[i]);
		reg.findViewById(R.id.btnSubmit).performClick();
	}

	static void assertLoggedOut() {
		waitFor(() -> PrefUtil.getInt("isLogin", 0) == -1);
		assertEquals("-1", PrefUtil.getString("userId", ""));
	}

	/** A new company's admin on the main screen, then its "more" cell. */
	static MoreActivity more() {
		registerCompany();
		MainActivity main = open(MainActivity.class);
		main.gridMenu.performItemClick(main.gridMenu.getAdapter().getView(5, null, main.gridMenu), 5, 5);
		return open(MoreActivity.class, nextStarted(main));
	}

	static boolean shows(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.btnRegister).performClick();
		RegisterActivity reg = open(RegisterActivity.class, nextStarted(login));
		String name = uniqueName("公司");
		fillRegister(reg, name, "boss@a.com", "老板", "123456", "123456", "13800000000");
		MainActivity main = open(MainActivity.class, nextStarted(reg));
		assertEquals("注册成功", lastToast());
		assertEquals(-1, main.headMode);

		shadowOf(main).clickMenuItem(R.id.menu_signOut);
		LoginActivity again = open(LoginActivity.class, nextStarted(main));
		assertLoggedOut();
		assertEquals(name, text(again, R.id.etEcode));
		logIn(again, name, "boss@a.com", "123456");
		Intent next = nextStarted(again);
		assertOpens(MainActivity.class, next);
		assertEquals(1, PrefUtil.getInt("isLogin", -1));
		assertEquals("老板", PrefUtil.getString("name", ""));
		assertEquals("boss@a.com", PrefUtil.getString("userName", ""));
		assertTrue(again.isFinishing());
		assertEquals(-1, open(MainActivity.class, next).headMode);
	}

	@Test
	public void registerRefusesEachWrongField() {
		String taken = registerCompany();
		RegisterActivity reg = open(RegisterActivity.class);
		String[][] cases = { { "", "a@b.com", "张三", "123456", "123456", "13800000000", "请输入企业名称" },
				{ "新公司", "", "张三", "123456", "123456", "13800000000", "请输入Email地址" },
				{ "新公司", "a@b.com", "", "123456", "123456", "13800000000", "请输入姓名" },
				{ "新公司", "a@b.com", "张三", "", "123456", "13800000000", "请输入密码" },
				{ "新公司", "a@b.com", "张三", "12345", "12345", "13800000000", "密码不能少于6位" },
				{ "新公司", "a@b.com", "张三", "123456", "", "13800000000", "请确认密码" },
				{ "新公司", "a@b.com", "张三", "123456", "1234567", "13800000000", "两次输入的密码不一致" },
				{ "新公司", "a.b.com", "张三", "123456", "123456", "13800000000", "Email地址不正确" },
				{ "新公司", "a@b.com", "张三", "123456", "123456", "", "请填写联系电话" },
				{ "新公司", "a@b.com", "张三", "123456", "123456", "12ab", "联系电话格式不正确" } };
		for (String[] c : cases) {
			fillRegister(reg, c);
			assertEquals(c[6], lastToast());
		}
		fillRegister(reg, taken, "a@b.com", "张三", "123456", "123456", "13800000000");
		waitForToast("该企业名称已被注册");
		assertFalse(reg.isFinishing());

		reg.findViewById(R.id.protocol).performClick();
		assertEquals(reg.getString(R.string.protocol),
				shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void logInRefusalsThenRetry() throws Exception {
		String name = registerCompany();
		// a phone with Wi-Fi and no mobile network
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// a phone with no company name saved
		RuntimeEnvironment.getApplication().getSharedPreferences("daka2.3", 0).edit().clear().commit();
		LoginActivity login = open(LoginActivity.class);
		AutoCompleteTextView ecode = (AutoCompleteTextView) login.findViewById(R.id.etEcode);
		waitFor(() -> ecode.getAdapter() != null);
		ListAdapter names = ecode.getAdapter();
		assertEquals(name, names.getItem(names.getCount() - 1));

		logIn(login, "", "a@b.com", "123456");
		assertEquals("请输入企业名称", lastToast());
		logIn(login, name, "", "123456");
		assertEquals("用户名和密码不能为空", lastToast());
		logIn(login, name, "admin" + name + "@a.com", "654321");
		waitForToast("用户名或密码错误");
		// Enter in the password field logs in once
		type(login, R.id.etPassword, "123456");
		View password = login.findViewById(R.id.etPassword);
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertOpens(MainActivity.class, nextStarted(login));
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertNull(login.loginTask);
		assertEquals(name, PrefUtil.getString("ecodeName", ""));
		assertEquals(-1, PrefUtil.getInt("isHead", 1));
		String sent = addressesOf(h -> ApiClient.INSTANCE.login(name, "a@b.com", "123456", "", "", 0, h)).get(0);
		assertFalse(sent, sent.contains("123456"));
	}

	@Test
	public void logOutFromMore() {
		MoreActivity more = more();
		more.findViewById(R.id.logout).performClick();
		confirm();
		assertOpens(LoginActivity.class, nextStarted(more));
		assertLoggedOut();
		assertTrue(more.isFinishing());
		assertTrue(MainActivity.instance.isFinishing());
	}

	@Test
	public void changePassword() throws Exception {
		MoreActivity more = more();
		String name = PrefUtil.getString("ecodeName", ""), user = PrefUtil.getString("userName", "");
		more.findViewById(R.id.changePwd).performClick();
		ChangePWDActivity pwd = open(ChangePWDActivity.class, nextStarted(more));
		String[][] cases = { { "", "654321", "654321", "请输入旧密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "65432", "65432", "密码至少6位" }, { "123456", "123456", "123456", "新密码和旧密码相同" },
				{ "123456", "654321", "654320", "两次密码不一致" }, { "111111", "654321", "654321", "原密码错误" },
				{ "123456", "654321", "654321", "密码修改成功" } };
		for (String[] c : cases) {
			type(pwd, R.id.etPassword, c[0]);
			type(pwd, R.id.etNewPassword, c[1]);
			type(pwd, R.id.etConfirm, c[2]);
			pwd.findViewById(R.id.btnSubmit).performClick();
			waitForToast(c[3]);
		}
		assertTrue(pwd.isFinishing());
		String sent = addressesOf(h -> ApiClient.INSTANCE.changePassword("1", "e", "123456", "654321", h)).get(0);
		assertFalse(sent, sent.contains("123456") || sent.contains("654321"));
		assertOpens(MainActivity.class, logIn(name, user, "654321"));
		shadowOf(MainActivity.instance).clickMenuItem(R.id.menu_changePWD);
		assertOpens(ChangePWDActivity.class, nextStarted(MainActivity.instance));
	}

	@Test
	public void forcedLogoutWhenServiceEnds() {
		server.endService(registerCompany());
		MainActivity main = open(MainActivity.class);
		waitFor(() -> dialog() != null);
		confirm();
		assertOpens(LoginActivity.class, nextStarted(main));
		assertLoggedOut();
		assertTrue(main.isFinishing());
	}

	@Test
	public void feedback() {
		MoreActivity more = more();
		more.findViewById(R.id.tvFeedback).performClick();
		FeedbackActivity feedback = open(FeedbackActivity.class, nextStarted(more));
		type(feedback, R.id.content, "  ");
		feedback.findViewById(R.id.submit2).performClick();
		assertEquals("请输入反馈内容", lastToast());
		type(feedback, R.id.content, "希望能导出考勤表");
		feedback.findViewById(R.id.submit2).performClick();
		waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void companyInfo() {
		MoreActivity more = more();
		more.findViewById(R.id.entInfo).performClick();
		EnterpriseInfoActivity info = open(EnterpriseInfoActivity.class, nextStarted(more));
		assertEquals("企业名称：" + PrefUtil.getString("ecodeName", "") + "使用期至：" + LocalDate.now().plusDays(30)
				+ "使用人数：10人账户余额：0元", text(info, R.id.info).replace("\n", ""));
	}

	@Test
	public void checkForUpdates() {
		MoreActivity more = more();
		more.findViewById(R.id.tvUpdate).performClick();
		waitForToast("已是最新版本");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void about() {
		MoreActivity more = more();
		more.findViewById(R.id.about).performClick();
		AboutActivity about = open(AboutActivity.class, nextStarted(more));
		assertTrue(shows(about, about.getString(R.string.vName)));
		shadowOf(MainActivity.instance).clickMenuItem(R.id.menu_about);
		assertOpens(AboutActivity.class, nextStarted(MainActivity.instance));
	}
}
