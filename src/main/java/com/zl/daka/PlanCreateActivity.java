/*
 * Form for creating, editing, viewing or annotating one plan Event. The "plan" extra and the
 * caller's intent flags pick the mode, and the fields are filled from that Event or from a city
 * saved in preferences. Date and time pickers, the contacts picker and a map screen feed values
 * back into the form. A point delivered through onNewIntent is shown directly or reverse geocoded
 * through LocationHelper, which posts results to the shared handler. savePlan copies the form into
 * the Event, checks the date and address, and hands off to SavePlanThread behind a progress
 * dialog.
 */
package com.zl.daka;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zl.daka.location.LocationHelper;
import com.zl.daka.model.Event;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.util.StringUtil;
import com.zl.daka.view.CustomDatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlanCreateActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	TextView planDateIcon;
	TextView planTimeIcon;
	TextView planDateView;
	TextView remindTimeView;
	EditText cityEdit;
	EditText companyEdit;
	TextView addressView;
	EditText chargerEdit;
	EditText phoneEdit;
	EditText remarkEdit;
	View contactButton;
	View mapButton;
	View submitButton;
	
	TextView titleView;
	
	Handler handler;
	
	Event plan;
	/**
	 * Degrees; before reverse geocoding they are scaled by 1E6 into GeoPoint's integer
	 * micro-degrees, e.g. 39.915 becomes 39915000.
	 */
	double latitude;
	double longitude;
	String city;
	String address;
	String savedCity;
	/**
	 * Set only in onNewIntent, when the delivered address is empty and a reverse geocode is
	 * requested instead.
	 */
	boolean addressPending;
	LocationHelper locationHelper;
	
	/**
	 * Stays -1 when no plan was passed in, so it marks a new plan; savePlan then writes status 0,
	 * and any other value writes status 2.
	 */
	int intentFlags = -1;
	
	String contactId;
	
	/**
	 * Request code for the contacts picker; onActivityResult ignores results with any other code.
	 */
	private final int requestCode = 1;
	
	public PlanCreateActivity() {
		// The handler is built in the constructor so it already exists when initData passes it to
		// LocationHelper.
		handler = new PlanCreateHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plancreate);
		currentActivity = this;
		
		initViews();
		initData();
	}
	
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		planDateIcon = (TextView) findViewById(R.id.tvPlanDate);
		planTimeIcon = (TextView) findViewById(R.id.tvPlanTime);
		planDateView = (TextView) findViewById(R.id.etPlanDate);
		remindTimeView = (TextView) findViewById(R.id.etRemindTime);
		cityEdit = (EditText) findViewById(R.id.etCity);
		companyEdit = (EditText) findViewById(R.id.etCompany);
		chargerEdit = (EditText) findViewById(R.id.etCharger);
		phoneEdit = (EditText) findViewById(R.id.etPhone);
		addressView = (TextView) findViewById(R.id.etAddress);
		remarkEdit = (EditText) findViewById(R.id.etRemark);
		contactButton = findViewById(R.id.btncontact);
		mapButton = findViewById(R.id.btnmap);
		submitButton = findViewById(R.id.btnSubmit);
		
		planDateView.setOnClickListener(this);
		remindTimeView.setOnClickListener(this);
		addressView.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	protected void initData() {
		Intent intent = getIntent();
		plan = (Event) intent.getSerializableExtra("plan");
		
		locationHelper = LocationHelper.getInstance(getApplicationContext());
		if (plan == null) {
			// Without a remembered city, the city comes from the device's current position,
			// reverse geocoded asynchronously into the handler.
			city = PrefUtil.getString("city", null);
			if (city == null || "".equals(city)) {
				locationHelper.start();
				locationHelper.reverseGeocodeCurrent(handler);
			} else {
				cityEdit.setText(city);
			}
		} else {
			// Flags are only read for an existing plan; a new plan keeps -1.
			intentFlags = intent.getFlags();
			// These caller flags open an existing plan to create a note for it
			if (intentFlags == OutsideCheckActivity.requestEdit
					|| intentFlags == 139
					|| intentFlags == 1033) {
				planDateIcon.setText(getString(R.string.plan_date));
				planTimeIcon.setText(getString(R.string.plan_time));
				planDateView.setEnabled(false);
				remindTimeView.setEnabled(false);
				
				titleView.setText("创建备注");
				locationHelper.start();
				// The cast truncates, so fractions of a micro-degree are dropped: 116.4041234
				// becomes 116404123.
				GeoPoint p = new GeoPoint((int) (plan.getLatitude() * 1E6),
										  (int) (plan.getLongitude() * 1E6));
				locationHelper.reverseGeocode(p, handler);
			} else {
				// Only status 0 stays editable; any other status opens read-only.
				if (plan.getStatus() == 0) {
					titleView.setText("编辑计划");
				} else {
					titleView.setText("查看计划");
					disableFields();
				}
			}
			// savePlan writes the form fields back into the same Event fields.
			planDateView.setText(plan.getPlanDate());
			remindTimeView.setText(plan.getRemindTime());
			cityEdit.setText(plan.getCity());
			companyEdit.setText(plan.getCompany());
			addressView.setText(plan.getAddress());
			latitude = plan.getLatitude();
			longitude = plan.getLongitude();
			chargerEdit.setText(plan.getCharger());
			phoneEdit.setText(plan.getPhone());
			remarkEdit.setText(plan.getRemark());
		}
	}
	
	/**
	 * Hides submit and contact, and disables every input and the map button, leaving the plan
	 * view-only.
	 */
	private void disableFields() {
		submitButton.setVisibility(View.GONE);
		contactButton.setVisibility(View.GONE);
		planDateView.setEnabled(false);
		remindTimeView.setEnabled(false);
		cityEdit.setEnabled(false);
		companyEdit.setEnabled(false);
		chargerEdit.setEnabled(false);
		phoneEdit.setEnabled(false);
		addressView.setEnabled(false);
		remarkEdit.setEnabled(false);
		mapButton.setEnabled(false);
		contactButton.setEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		// Accepts only a successful contacts-picker result that carries data.
		if (arg0 == requestCode && arg1 == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			// The last path segment of the picked contact URI is its _ID, used as the query key
			// below.
			contactId = uri.getLastPathSegment();
			loadContact(contactId);
		}
	}
	
	/**
	 * Two queries: the Contacts row by _ID for the display name and has-phone flag, then the Phone
	 * table by CONTACT_ID, keeping only the first number. The form changes only if a name was
	 * found, and the number may stay empty. Exceptions are printed and swallowed, and the main
	 * cursor is closed in finally.
	 */
	private void loadContact(String key) {
		Cursor cursor = null;
		String name = "";
		String number = "";
		try {
			cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
					 ContactsContract.Contacts._ID + "=?", new String[] { key }, null);
			
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			
				// query number
				int hasNumber = cursor.getInt(cursor.getColumnIndex(
									ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (hasNumber > 0) {
					Cursor phoneCursor = getContentResolver().query(
								 		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								 		ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								 		+ " = ?", new String[] { key }, null);
					if (phoneCursor.moveToFirst()) {
						number = phoneCursor.getString(phoneCursor.getColumnIndex(
								ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					phoneCursor.close();
				}
			}
			if (!"".equals(name)) {
				chargerEdit.setText(name);
				phoneEdit.setText(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}
	
	@Override
	protected void onPause() {
		// Location updates stop whenever the screen leaves the foreground, not only on destroy.
		if (locationHelper != null) {
			locationHelper.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (locationHelper != null) {
			locationHelper.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Missing coordinate extras default to 0.
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
		address = intent.getStringExtra("address");
		// A non-empty address is shown as is; otherwise the coordinates are resolved to an address
		// through the handler.
		if (!"".equals(address)) {
			addressView.setText(address);
		} else {
			addressPending = true;
			GeoPoint p = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
			locationHelper.reverseGeocode(p, handler);
		}
		
		super.onNewIntent(intent);
	}
	
	public void openMap() {
		// City and company are both required; they are stored in preferences under "city" and
		// "key" before the map screen starts with PLAN_FLAG.
		if (StringUtil.isEmpty(cityEdit.getText().toString()) || StringUtil.isEmpty(companyEdit.getText().toString())) {
			showToast("请填写目标城市和企业");
		} else {
			Intent intent = new Intent("com.zl.daka.map");
			intent.setFlags(PLAN_FLAG);
			PrefUtil.putString("city", cityEdit.getText().toString().trim());
			PrefUtil.putString("key", companyEdit.getText().toString().trim());
			intent.putExtra("lat", "39");
			intent.putExtra("lng", "117");
			startActivity(intent);
		}
	}
	
	public void showDatePicker() {
		// The picker opens on the current date; the listener is created once and reused.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		if (datePickerListener == null) {
			datePickerListener = new DatePickerListener();
		}
		DatePickerDialog date = new CustomDatePickerDialog(this, datePickerListener,
				 						 calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
				 					 	 calendar.get(Calendar.DAY_OF_MONTH));
		date.setTitle("日期");
		// Replaces the dialog's negative button with a separate cancel listener.
		date.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DatePickerCancelListener(this));
		date.show();
	}
	
	public void showTimePicker() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		if (timePickerListener == null) {
			timePickerListener = new TimePickerListener();
		}
		TimePickerDialog time = new TimePickerDialog(this, timePickerListener, 
									calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),false);
		time.setTitle("时间");
		time.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new TimePickerCancelListener(this));
		time.show();
	}
	
	/**
	 * The Event is updated before validation, so a rejected save still leaves the form values in
	 * the in-memory plan. Date and address are required; remind time is optional.
	 */
	private void savePlan() {
		String sdate = planDateView.getText().toString();
		String stime = remindTimeView.getText().toString();
		
		city = cityEdit.getText().toString().trim();
		String company = companyEdit.getText().toString().trim();
		address = addressView.getText().toString().trim();
		String charger = chargerEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String remark = remarkEdit.getText().toString().trim();
		
		if (plan == null) {
			plan = new Event();
		}
		plan.setPlanDate(sdate);
		plan.setRemindTime(stime);
		plan.setCity(city);
		plan.setStatus((intentFlags == -1 ? 0 : 2));
		plan.setCompany(company);
		plan.setAddress(address);
		plan.setLatitude(latitude);
		plan.setLongitude(longitude);
		plan.setCharger(charger);
		plan.setPhone(phone);
		plan.setRemark(remark);
		
		if ("".equals(sdate)) {
			showToast("请设置计划时间");
			return;
		} else if ("".equals(address)) {
			showToast("请设置企业地址");
			return;
		}
		// Only a non-empty city is remembered, so clearing the field keeps the previously stored
		// city.
		if (!"".equals(city)) {
			PrefUtil.putString("city", city);
		}
		showProgress(this, "正在保存, 请稍后...");
		// The progress dialog is shown first; the save runs on SavePlanThread, which is given this
		// activity.
		new SavePlanThread(this).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.etPlanDate:
			showDatePicker();
			break;
			
		case R.id.etRemindTime:
			showTimePicker();
			break;
			
		case R.id.etAddress:
			openMap();
			break;
			
		case R.id.btnSubmit:
			savePlan();
			break;
			
		case R.id.btncontact:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, requestCode);
			break;
			
		case R.id.btnmap:
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (HashMap<String, Object>) locationHelper.getLocationInfo().get("point");
			Intent mapIntent = new Intent("com.zl.daka.map");
			mapIntent.setFlags(MAP_FLAG);
			mapIntent.putExtra("lat", "" + map.get("latitude"));
			mapIntent.putExtra("lng", "" + map.get("longitude"));
			startActivity(mapIntent);
			break;
		}
	}
	
	TimePickerListener timePickerListener;
	private class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Zero-pads both parts, e.g. hour 9 and minute 5 give "09:05".
			remindTimeView.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
						  + ":" + (minute < 10 ? "0" + minute : minute));
		}
	}
	
	DatePickerListener datePickerListener;
	private class DatePickerListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
			// DatePicker months start at 0, so month index 2 and day 7 become "-03-07" after the
			// year.
			monthOfYear += 1;
			planDateView.setText(year + "-"
					 + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "-"
				     + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
		}
	}
	
	/**
	 * Intent flags on the map intent that tell apart a launch from openMap (PLAN_FLAG) and one
	 * from the map button (MAP_FLAG).
	 */
	public static int PLAN_FLAG = 1303;
	public static int MAP_FLAG = 1304;
}
