package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zl.daka.model.Member;
import com.zl.daka.net.ApiClient;
import com.zl.daka.stub.StubServer;
import com.zl.daka.util.PrefUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests: one stub server for the run, the app's static state cleared before each
 * test, and waits that run the main looper while the screens' threads talk to the stub.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	static StubServer server;
	static int seq;

	@Before
	public void startStub() throws Exception {
		if (server == null)
			server = StubServer.start(0);
		System.setProperty("daka.server", server.baseUrl());
		System.setProperty("daka.location", "39.915,116.404");
		Field prefs = com.zl.daka.util.PrefUtil.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		com.zl.daka.util.PrefUtil.init(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_CONTACTS);
	}

	/** A company name no other test has used. */
	static String uniqueName(String prefix) {
		return prefix + System.nanoTime() % 100000 + (++seq);
	}

	/**
	 * Registers a company through the app's own call, which keeps its admin's session in the prefs;
	 * answers the company's name. The admin logs in as "admin" + name + "@a.com" / "123456".
	 */
	static String registerCompany() {
		String name = uniqueName("公司");
		assertEquals(5, call(h -> ApiClient.INSTANCE.registerCompany("admin" + name + "@a.com", "管理员", "123456",
				name, "13800000000", "02:00:00:00:00:00", "", h)).what);
		return name;
	}

	/** One of the app's ApiClient calls, given the handler it answers to. */
	interface Call {
		void run(Handler handler) throws Exception;
	}

	/** Runs one of the app's ApiClient calls with a handler of the test's and answers the message it sent. */
	static Message call(Call call) {
		Message[] got = new Message[1];
		try {
			call.run(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					got[0] = Message.obtain(msg);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/** The addresses one of the app's calls asks for, at a server that refuses everything. */
	static List<String> addressesOf(Call call) throws IOException {
		List<String> seen = new ArrayList<String>();
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext("/", ex -> {
			seen.add(ex.getRequestURI().toString());
			byte[] body = "{\"head\":{\"code\":0,\"msg\":\"x\"}}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		recorder.start();
		System.setProperty("daka.server", "http://127.0.0.1:" + recorder.getAddress().getPort() + "/");
		try {
			call(call);
		} finally {
			recorder.stop(0);
			System.setProperty("daka.server", server.baseUrl());
		}
		return seen;
	}

	/** The session's admin adds a staff member through the app's call. */
	static void addStaff(String workNumber, String name, String password) {
		Member m = new Member();
		m.setAvatar(workNumber);
		m.setNickname(name);
		m.setPassword(password);
		assertEquals(1, call(h -> ApiClient.INSTANCE.addUser(m, h)).what);
	}

	/**
	 * Types company, work number and password on the login screen and presses its button, which reads the
	 * focused view: the password field has the focus, as after typing.
	 */
	static void logIn(LoginActivity login, String company, String workNumber, String password) {
		type(login, R.id.etEcode, company);
		type(login, R.id.etUserName, workNumber);
		type(login, R.id.etPassword, password);
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.etPassword));
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Logs in on a new login screen, which keeps the session in the prefs; answers the screen it starts. */
	static Intent logIn(String company, String workNumber, String password) {
		LoginActivity login = open(LoginActivity.class);
		logIn(login, company, workNumber, password);
		return nextStarted(login);
	}

	/** The admin adds staff member "w1" 张三 (password 111111), who logs in; answers the screen the login starts. */
	static Intent staffLogsIn(String company) {
		addStaff("w1", "张三", "111111");
		return logIn(company, "w1", "111111");
	}

	/** The company's check times: "23:59", "00:00" makes every punch on time, "00:00", "23:59" late/early. */
	static void checkTimes(String am, String pm) {
		assertEquals(3, call(h -> ApiClient.INSTANCE.updateSettings(PrefUtil.getString("ecode", ""), am, pm, "", "", 0,
				"08:50", "18:00", h)).what);
	}

	/** A punch with the main screen's call: 1 in, 2 out, MainActivity.modeNone outside at the address. */
	static Message punch(int mode, String address, String phoneMac) {
		return call(h -> ApiClient.INSTANCE.punch(116.404, 39.915, address, 0, phoneMac, mode,
				mode == MainActivity.modeOutside ? 1 : 0, h));
	}

	/** A punch from the phone the session logged in on. */
	static Message punch(int mode, String address) {
		return punch(mode, address, PrefUtil.getString("phoneMac", ""));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits until the screen starts another one and returns that intent. */
	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The text of the latest toast, also for a toast with a custom view. */
	static String lastToast() {
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView)
			return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text; it is then taken, so a later wait needs a new toast. */
	static void waitForToast(String text) {
		waitFor(() -> text.equals(lastToast()));
		ShadowToast.reset();
	}

	static void assertOpens(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the positive button of the latest alert dialog. */
	static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void pressEnter(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** Pulls a pull-down list down and lets go. */
	static void pull(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 800, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 800, 0));
	}
}
