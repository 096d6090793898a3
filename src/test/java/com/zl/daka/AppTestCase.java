package com.zl.daka;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zl.daka.net.ApiClient;
import com.zl.daka.stub.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		boolean[] done = new boolean[1];
		ApiClient.INSTANCE.registerCompany("admin" + name + "@a.com", "管理员", "123456", name, "13800000000",
				"02:00:00:00:00:00", "", new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						done[0] = msg.what == 5;
					}
				});
		waitFor(() -> done[0]);
		return name;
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

	static void waitForToast(String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}

	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}
}
