/*
 * Edits the clock-in settings: morning and afternoon times, their alternate times, a station
 * location and a radius. Stored settings are fetched on a worker thread and applied by
 * restoreSettings; saving copies the form into the same SettingsTask and runs it again in save
 * mode. One handler receives every reply, for loading, saving and address lookups. The handler
 * reads settingsTask.mode to tell a failed load from a failed save, and reads initializing to
 * decide whether an unknown address may be shown. The location can come from the current fix, from
 * reverse geocoding stored coordinates, or from coordinates delivered back through onNewIntent.
 */
package com.zl.daka;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zl.daka.location.LocationHelper;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.CustomTimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SettingActivity extends BaseActivity {
	
	String TAG = "SettingActiviy";
	private EditText radiusInput;
	private ImageView submitButton;
	private TextView amTime;
	private TextView pmTime;
	private TextView coordinates;
	private TextView mapCoordinates;
	private TextView amAlterTime;
	private TextView pmAlterTime;
	private View amTimeLayout;
	private View pmTimeLayout;
	private View amAlterLayout;
	private View pmAlterLayout;
	private Button numLower;
	private Button numUpper;
	private SettingsTask settingsTask;
	private SettingClickListener clickListener;
	private TimeSetListener timeSetListener;
	/**
	 * Last applied radius. The minus and plus buttons step from this value, not from text typed
	 * since the last load or save: after a load of 100, typing 250 and pressing plus shows 110.
	 */
	private int radius;
	TextView address;
	/**
	 * Coordinates kept as text. They are set by restoreSettings, by onNewIntent or by the current
	 * fix, and saveSettings sends them.
	 */
	String longitude;
	String latitude;
	/**
	 * Extra keys read in onNewIntent. The map intent itself is sent the coordinates under lng and
	 * lat instead.
	 */
	private final String longitudeKey = "longitude";
	private final String latitudeKey = "latitude";
	private final String mapAction = "com.zl.daka.map";
	// true until the stored settings are shown; the map cannot be opened before
	boolean initializing = true;
	LocationHelper locationHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting1);
		currentActivity = this;
		initViews();
		initListeners();
		// loadSettings needs settingsTask and its ecode, which initListeners sets up, so it has to
		// run last.
		loadSettings();
	}

	public void initViews() {
		init();
		radiusInput = (EditText) findViewById(R.id.tvRadius);
		submitButton = (ImageView) findViewById(R.id.btnSubmit);
		amTime = (TextView) findViewById(R.id.tvAMTime);
		pmTime = (TextView) findViewById(R.id.tvPMTime);
		address = (TextView) findViewById(R.id.tvAddress);
		coordinates = (TextView) findViewById(R.id.tvCoordinates);
		mapCoordinates = (TextView) findViewById(R.id.tvMapCoordinates);
		amAlterTime = (TextView) findViewById(R.id.tvAMAlterTime);
		pmAlterTime = (TextView) findViewById(R.id.tvPMAlterTime);
		amAlterLayout = findViewById(R.id.linearAMAlterTime);
		pmAlterLayout = findViewById(R.id.linearPMAlterTime);
		amTimeLayout = findViewById(R.id.linearAMTime);
		pmTimeLayout = findViewById(R.id.linearPMTime);
		numLower = (Button) findViewById(R.id.numlower);
		numUpper = (Button) findViewById(R.id.numupper);		
		hideSoftInput(findViewById(R.id.settingpanel));
	}

	public void initListeners() {
		// Any Enter event, whatever its action, saves and is consumed. Other keys pass through to
		// the field.
		radiusInput.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					saveSettings();
					return true;
				}
				return false;
			}
		});
		
		clickListener = new SettingClickListener();
		
		amTimeLayout.setOnClickListener(clickListener);
		pmTimeLayout.setOnClickListener(clickListener);
		coordinates.setOnClickListener(clickListener);
		numLower.setOnClickListener(clickListener);
		numUpper.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		mapCoordinates.setOnClickListener(clickListener);
		amAlterLayout.setOnClickListener(clickListener);
		pmAlterLayout.setOnClickListener(clickListener);		
		timeSetListener = new TimeSetListener();
		locationHelper = LocationHelper.getInstance(getApplicationContext());
		settingsTask = new SettingsTask();		
		// ecode is read once here and reused for every load and save.
		settingsTask.ecode = PrefUtil.getString("ecode", null);		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Doubles default to 0 when absent, which appends as 0.0. Only an empty address string
		// starts reverse geocoding. Any other value, null included, is shown as it is.
		longitude = new StringBuilder().append(intent.getDoubleExtra(longitudeKey, 0d)).toString();
		latitude = new StringBuilder().append(intent.getDoubleExtra(latitudeKey, 0d)).toString();
		String addressString = intent.getStringExtra("address");
		if (!"".equals(addressString)) {
			address.setText(addressString);
		} else {
			// Degrees become integer microdegrees for GeoPoint. For example, 31.2304 × 1E6 =
			// 31230400, and the cast drops any finer part.
			GeoPoint geoPoint = new GeoPoint((int)(Double.parseDouble(latitude)*1E6), (int)(Double.parseDouble(longitude)*1E6));
			locationHelper.reverseGeocode(geoPoint, handler);
		}
		super.onNewIntent(intent);
	}
	
	public void loadSettings() {
		// Mode 1 fetches the stored settings. Replies come back through handler, and code 2
		// applies them in restoreSettings.
		settingsTask.mode = 1;
		new Thread(settingsTask).start();
	}
	
	public void showTimePicker(TextView targetView) {
		// The listener remembers which field the chosen time goes into. The 24-hour picker starts
		// at the current time, not at the field's value, and cancelling or touching outside leaves
		// the field unchanged.
		timeSetListener.targetView = targetView;		
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        TimePickerDialog tpDialog = new CustomTimePickerDialog(this, timeSetListener,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
        tpDialog.setCancelable(true);
        tpDialog.setTitle("设置时间");
        tpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        dialog.dismiss();
                    }
                });
        tpDialog.setCanceledOnTouchOutside(true);
        tpDialog.show();
	}
	
	public void restoreSettings(Bundle bundle) {
		// Each time gets a trailing space here, and saveSettings strips it again with trim().
		amTime.setText(new StringBuilder().append(bundle.getString("am")).append(" ").toString());
		pmTime.setText(new StringBuilder().append(bundle.getString("pm")).append(" ").toString());
		amAlterTime.setText(new StringBuilder().append(bundle.getString("alterAM")).append(" ").toString());
		pmAlterTime.setText(new StringBuilder().append(bundle.getString("alterPM")).append(" ").toString());
		longitude = bundle.getString("longitude");
		latitude = bundle.getString("latitude");
		// Only longitude is checked before both are parsed. Geocoding replies arrive at handler.
		if (longitude != null) {
			GeoPoint geoPoint = new GeoPoint((int)(Double.parseDouble(latitude)*1E6), (int)(Double.parseDouble(longitude)*1E6));
			locationHelper.reverseGeocode(geoPoint, handler);
		}
		// With no stored radius, the form starts at 100.
		if (bundle.getString("radius") != null) {
			radius = Integer.parseInt(bundle.getString("radius"));
		} else {
			radius = 100;
		}

		radiusInput.setText(new StringBuilder().append(radius).toString());
		// Once initializing is cleared, the map can open and code 4 may mark the address unknown.
		initializing = false;
	}
	
	final void saveSettings() {
		// Copies the form into the shared settingsTask and runs it in save mode. The progress
		// dialog stays up until handler gets any reply.
		String radiusString = radiusInput.getText().toString();
		// "".endsWith(s) is true only when s is empty, so this rejects a blank radius.
		if ("".endsWith(radiusString)) {
			showToast("请输入定位半径");
			return;
		}
		radius = Integer.parseInt(radiusString);
		// mode has to be set before the thread starts, because handler reads it again to interpret
		// codes 4 and 5.
		settingsTask.mode = 2;
		settingsTask.amTime = amTime.getText().toString().trim();
		settingsTask.pmTime = pmTime.getText().toString().trim();
		settingsTask.radius = radius;
		settingsTask.longitude = longitude;
		settingsTask.latitude = latitude;
		settingsTask.amAlterTime = amAlterTime.getText().toString().trim();
		settingsTask.pmAlterTime = pmAlterTime.getText().toString().trim();
		new Thread(settingsTask).start();
		showProgress(this, "正在保存...");
	}

	private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
		
		public TextView targetView;
		
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			DateFormat formatter = new SimpleDateFormat("HH:mm");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			try {
				String result = formatter.format(formatter.parse(new StringBuilder().append(hour).append(":").append(minute).toString()));
				targetView.setText(result);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener routes every clickable view by its id.
			switch (v.getId()) {
			case R.id.linearAMTime:
				showTimePicker(amTime);
				break;

			case R.id.linearPMTime:
				showTimePicker(pmTime);
				break;

			case R.id.tvCoordinates:
				// The progress stays up until handler code 101 dismisses it. The place becomes the
				// current fix.
				showProgress(SettingActivity.this, "正在定位, 请稍后");
				locationHelper.reverseGeocodeCurrent(handler);
				// The coordinates come from locationHelper's location info as it stands at this
				// moment, not from the geocode reply. Concatenation turns them into strings.
				Map point = (Map) locationHelper.getLocationInfo().get("point");
				latitude = "" + point.get("latitude");
				longitude = "" + point.get("longitude");
				break;

			case R.id.tvMapCoordinates:
				// The map opens only while initializing is false. Coordinates go along as strings
				// under "lng" and "lat".
				if (!initializing) {
					Intent mapIntent = new Intent(mapAction);
					mapIntent.putExtra("lng", longitude);
					mapIntent.putExtra("lat", latitude);
					startActivity(mapIntent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} else {
					showToast("正在初始化,请稍后重试");
				}
				break;
				
			case R.id.numlower:
				// Minus steps by 10 and clamps at 0, so 5 becomes 0. Only the field changes;
				// nothing is saved until submit or Enter.
				radius = radius - 10;
				if (radius < 0) {
					radius = 0;
				}
				radiusInput.setText(new StringBuilder().append(radius).toString());

				break;

			case R.id.numupper:
				// Plus clamps at 500, so 495 + 10 = 505 becomes 500.
				radius = radius + 10;
				if (radius > 500) {
					radius = 500;
				}
				radiusInput.setText(new StringBuilder().append(radius).toString());
				break;
				
			case R.id.btnSubmit:
				saveSettings();
				break;
				
			case R.id.linearAMAlterTime:
				showTimePicker(amAlterTime);
				break;

			case R.id.linearPMAlterTime:
				showTimePicker(pmAlterTime);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * One instance serves every load and save. Its fields are set on the UI thread right before
	 * each start, and handler reads its mode afterwards.
	 */
	private class SettingsTask implements Runnable {
		public String longitude;
		public String latitude;
		public int radius;
		public String amTime;
		public String pmTime;
		public int mode;
		public String amAlterTime;
		public String pmAlterTime;
		public String ecode;
		
		@Override
		public void run() {
			// msg is sent only if the call throws, as code 5. Normal replies go to the handler
			// passed to ApiClient.
			Message msg = handler.obtainMessage();
			try {
				if (mode == 1) {					
					ApiClient.INSTANCE.getSettings(ecode, handler);
				} else {					
					ApiClient.INSTANCE.updateSettings(ecode, amTime, pmTime, longitude, latitude, radius, amAlterTime,
							pmAlterTime, handler);
				}
			} catch (Exception e) {
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onResume() {
		// Location updates run only between onResume and onPause.
		locationHelper.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		locationHelper.stop();
		super.onPause();
	}
	
	@Override
	public void finish(View v) {
		// Stops location updates before the screen closes.
		locationHelper.stop();
		super.finish();
	}

	/**
	 * Codes: 0 toast text, 2 loaded settings, 3 saved, 4 failure, 5 exception from SettingsTask, 101
	 * address found (the text is in locationHelper.address).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply dismisses the progress dialog first, whatever its code.
			hideProgress();
			switch (msg.what) {
			case 0:
				showToast(msg.obj.toString());
				break;
			case 2:
				restoreSettings(msg.getData());
				break;
			case 3:
				showToast("保存成功");
				break;
			case 4:
				// In save mode code 4 is a save failure. Otherwise it marks the address unknown,
				// but only once initializing is false.
				if (settingsTask.mode == 2) {
					showToast("保存失败,稍后重试");
				} else if (!initializing) {
					address.setText("未知地点");
				}
				break;
			case 5:
				// Unlike code 4, an exception during a load marks the address unknown even while
				// initializing.
				if (settingsTask.mode == 2) {
					showToast("保存失败,稍后重试");
				} else {
					address.setText("未知地点");
				}
				break;
			case 101:
				String addressString = locationHelper.address;
				address.setText(addressString);
				// The found address is also stored under station, written only when it differs
				// from the stored value.
				String originString = PrefUtil.getString("station", "");
				if (!originString.equals(addressString)) {
					PrefUtil.putString("station", addressString);
				}
				hideProgress();
				break;
			}
		}
	};

}
