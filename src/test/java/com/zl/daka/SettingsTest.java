/*
 * Drives the company settings screen as an admin and the personal settings screen as staff. Values
 * are saved through the screens and then read back from freshly opened screens, so each check
 * covers the save and the reload. The first test then logs in as staff and checks that the punch
 * replies follow the saved times. The last test points the server property at an address that
 * refuses connections, to cover a failed save.
 */
package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Vibrator;

import com.zl.daka.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Company attendance settings (admin) and personal settings (staff) against the stub. */
public class SettingsTest extends AppTestCase {

	/**
	 * Matches the format the map test builds from a point, "北京市北纬%.4f度东经%.4f度附近", at 39.9150 and
	 * 116.4040. This is the address the coordinates button fills in here.
	 */
	static final String HERE = "北京市北纬39.9150度东经116.4040度附近";

	/** Opens the company settings and waits until the stored values are shown. */
	static SettingActivity openSettings(ActivityController<SettingActivity> controller) {
		// The screen loads its stored values after setup and clears initializing when they are
		// shown; reading its texts before that could catch them unfilled.
		SettingActivity screen = controller.setup().get();
		waitFor(() -> !screen.initializing);
		return screen;
	}

	static SettingActivity openSettings() {
		return openSettings(Robolectric.buildActivity(SettingActivity.class));
	}

	/**
	 * Relies on the row click showing its TimePickerDialog at once; otherwise the cast fails, or
	 * an older dialog is the latest one and gets changed instead.
	 */
	static void pickTime(Activity screen, int rowId, int hour, int minute) {
		screen.findViewById(rowId).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void adminSavesSettingsThatLaterPunchesAreJudgedBy() {
		// The screen is opened from the main grid's third item with the intent that main really
		// started, so the entry path is tested too; the first asserts check the defaults before
		// anything is saved.
		String company = registerCompany();
		MainActivity main = open(MainActivity.class);
		main.gridMenu.performItemClick(null, 2, 2);
		SettingActivity screen = openSettings(Robolectric.buildActivity(SettingActivity.class, nextStarted(main)));
		assertEquals("09:00", text(screen, R.id.tvAMTime).trim());
		assertEquals("08:50", text(screen, R.id.tvAMAlterTime).trim());
		assertEquals("100", text(screen, R.id.tvRadius));
		// Opening the screen must not save on its own, so the success toast awaited below can only
		// come from the submit.
		assertFalse("保存成功".equals(lastToast()));

		// Sign-in at 23:59 and sign-out at 00:00: whenever the staff punch, both are on time, where
		// 09:00/18:00 make one of the two late or early at any hour.
		pickTime(screen, R.id.linearAMTime, 23, 59);
		pickTime(screen, R.id.linearPMTime, 0, 0);
		pickTime(screen, R.id.linearAMAlterTime, 7, 5);
		pickTime(screen, R.id.linearPMAlterTime, 17, 30);
		// One step of the radius is 10, which makes the saved 100 read back as 110.
		screen.findViewById(R.id.numupper).performClick();
		screen.findViewById(R.id.tvCoordinates).performClick();
		waitFor(() -> HERE.equals(text(screen, R.id.tvAddress)));
		screen.findViewById(R.id.btnSubmit).performClick();
		waitForToast("保存成功");

		// The admin screen's time texts carry their own spacing, which is why the default check
		// trims them and this concatenation needs no separators.
		SettingActivity again = openSettings();
		assertEquals("23:59 00:00 07:05 17:30 110", text(again, R.id.tvAMTime) + text(again, R.id.tvPMTime)
				+ text(again, R.id.tvAMAlterTime) + text(again, R.id.tvPMAlterTime) + text(again, R.id.tvRadius));
		waitFor(() -> HERE.equals(text(again, R.id.tvAddress)));

		// Same company, now as staff: both punches reply with what 2, and the sign-out reply
		// carries toSign and offSign of 1, as the saved times above should give.
		assertOpens(MainActivity.class, staffLogsIn(company));
		assertEquals(2, punch(1, "").what);
		Message out = punch(2, "");
		assertEquals(2, out.what);
		assertEquals(1, out.getData().getInt("toSign"));
		assertEquals(1, out.getData().getInt("offSign"));
	}

	@Test
	public void mapButtonBringsThePickedPlaceBack() {
		registerCompany();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class);
		SettingActivity screen = openSettings(controller);
		// Opens the location screen from the settings, searches a keyword in a city, waits for the
		// result list and picks its third entry.
		screen.findViewById(R.id.tvMapCoordinates).performClick();
		LocationActivity map = open(LocationActivity.class, nextStarted(screen));
		type(map, R.id.etCity, "北京市");
		type(map, R.id.searchkey, "公园");
		map.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> shadowOf(dialog()).getItems() != null);
		shadowOf(dialog()).clickOnItem(2);
		// The marker's point is read before submitting, because the submit finishes the location
		// screen.
		double lat = map.locationData.latitude, lng = map.locationData.longitude;
		map.findViewById(R.id.btnSubmit).performClick();

		// LocationActivity starts the settings (no flags) with the marker's point as doubles and
		// an empty address, which the settings look up.
		Intent back = nextStarted(map);
		assertOpens(SettingActivity.class, back);
		assertEquals(lat, back.getDoubleExtra("latitude", 0), 0);
		assertEquals(lng, back.getDoubleExtra("longitude", 0), 0);
		assertTrue(map.isFinishing());
		// Hands the returned intent to the settings screen that is already open rather than a new
		// one; that screen looks up the address, which is compared at four decimals.
		controller.newIntent(back);
		String address = String.format("北京市北纬%.4f度东经%.4f度附近", lat, lng);
		waitFor(() -> address.equals(text(screen, R.id.tvAddress)));
		screen.findViewById(R.id.btnSubmit).performClick();
		waitForToast("保存成功");

		SettingActivity again = openSettings();
		waitFor(() -> address.equals(text(again, R.id.tvAddress)));
	}

	@Test
	public void radiusStepsStayWithin0To500AndAnEmptyRadiusIsRefused() {
		registerCompany();
		SettingActivity screen = openSettings();
		for (int i = 0; i < 45; i++)
			screen.findViewById(R.id.numupper).performClick();
		assertEquals("500", text(screen, R.id.tvRadius));
		for (int i = 0; i < 51; i++)
			screen.findViewById(R.id.numlower).performClick();
		assertEquals("0", text(screen, R.id.tvRadius));

		type(screen, R.id.tvRadius, "");
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入定位半径", lastToast());
	}

	/** A staff member opens the personal settings from the "more" screen. */
	static UserSettingActivity openUserSettings() {
		// The time text filling in is what shows the staff member's settings have loaded.
		MoreActivity more = open(MoreActivity.class);
		more.findViewById(R.id.btnSet).performClick();
		UserSettingActivity screen = open(UserSettingActivity.class, nextStarted(more));
		waitFor(() -> !text(screen, R.id.tvAMTime).isEmpty());
		return screen;
	}

	@Test
	public void staffPushSwitchIsStoredAndVibrateSwitchDecidesVibration() {
		assertOpens(MainActivity.class, staffLogsIn(registerCompany()));
		UserSettingActivity screen = openUserSettings();
		// Personal settings show the company's times, here still the defaults, with no padding of
		// their own, so the check joins them with spaces.
		assertEquals("09:00 18:00 08:50 18:00", text(screen, R.id.tvAMTime) + " " + text(screen, R.id.tvPMTime)
				+ " " + text(screen, R.id.tvAMAlterTime) + " " + text(screen, R.id.tvPMAlterTime));
		assertEquals("开", text(screen, R.id.dtPush));
		// The push switch saves at once on a click; reopening the screen shows the stored value,
		// not only the label that was flipped.
		screen.findViewById(R.id.dtPush).performClick();
		waitForToast("保存成功");
		assertEquals("关", text(screen, R.id.dtPush));
		assertEquals("关", text(openUserSettings(), R.id.dtPush));

		// Main is opened before the vibrate switch changes and still follows each change, so
		// vibrate() reads the switch on every call.
		MainActivity main = open(MainActivity.class);
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		screen.findViewById(R.id.dtVibrate).performClick();
		main.vibrate();
		assertFalse(shadowOf(vibrator).isVibrating());
		screen.findViewById(R.id.dtVibrate).performClick();
		main.vibrate();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void aFailedPushSaveTurnsTheSwitchBack() {
		assertOpens(MainActivity.class, staffLogsIn(registerCompany()));
		UserSettingActivity screen = openUserSettings();
		// Nothing listens on port 1 of the loopback address, so the save fails; the label turns
		// back to on, and the stored "pushable" stays 1.
		System.setProperty("daka.server", "http://127.0.0.1:1/");
		screen.findViewById(R.id.dtPush).performClick();
		waitForToast("保存失败,稍后重试");
		assertEquals("开", text(screen, R.id.dtPush));
		assertEquals(1, PrefUtil.getInt("pushable", -1));
	}
}
