/*
 * Shows one day's punch records for employees, filtered by a status value and a name search, and
 * pages them in as the list reaches the bottom. Each query copies the current filters into a
 * UserPageTask, which runs on its own thread and reports through handler. reload() restarts at
 * page 1 and marks the next data reply as the first page. A row's action loads that employee's
 * outside punches for the day, and reply code 20 opens them in OutsideCheckActivity.
 */
package com.zl.daka;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zl.daka.adapter.UserClockAdapter;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.CustomDatePickerDialog;
import com.zl.daka.view.PullDownView;
import com.zl.daka.view.ScrollOverListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UserListActivity_ extends BaseActivity {

	/**
	 * Appended only to the shown date text. selectedDate holds the bare date.
	 */
	String arrowSuffix = " ▼";
	PullDownView pullDownView;
	ScrollOverListView listView;
	EditText searchInput;
	UserClockAdapter userAdapter;
	List users;
	ProgressBar loadingBar;
	/**
	 * Page sent with the next query. reload sets it to 1, and loadNextPage adds one.
	 */
	int page;
	boolean firstLoad = true;
	int filterType = 0;
	private String selectedDate = "";
	/**
	 * startTime and endTime stay empty in this class and are passed through with each query.
	 */
	String startTime = "";
	String endTime = "";
	TextView dateText;
	boolean pending;
	/**
	 * Set by reload() and cleared by the next code 1 reply, which is then the only one to pass
	 * false to addData.
	 */
	public boolean reloading;
	DateSetListener dateSetListener;
	private UserPageTask currentTask;
	private ImageView switchButton;
	/**
	 * 0 to 3, chosen in the filter popup. 0 comes from the first item, which starts selected.
	 */
	int statusFilter;
	/**
	 * Name of the employee whose outside punches were last requested. Code 20 passes it to the
	 * detail screen.
	 */
	String userName;
	PopupWindow popupWindow;
	TextView selectedFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlist_);
		initViews();
		initList();
		currentActivity = this;
	}

	public void initViews() {
		super.init();
		currentActivity = this;
		dateText = (TextView) findViewById(R.id.time);
		switchButton = (ImageView) findViewById(R.id.butSwitch);
		searchInput = (EditText) findViewById(R.id.etUserName);
		loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Defaults to today as yyyy-MM-dd, so the first query is for today.
		selectedDate = formatter.format(new Date());
		dateText.setText(selectedDate + arrowSuffix);
		dateText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		switchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilterPopup();
			}
		});
		searchInput.setOnKeyListener(keyListener);
		// Text changes start no query. Searching happens only through keyListener on Enter.
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initList() {
		pullDownView = (PullDownView) findViewById(R.id.lvUserList);
		listView = pullDownView.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		dateSetListener = new DateSetListener();
		users = new ArrayList();
		userAdapter = new UserClockAdapter(this, users) {
			@Override
			public void onSignAction(String name, String date, int userId) {
				// 外勤按钮: 该员工当天的外勤打卡
				userName = name;
				// The detail request runs off the main thread. userName is set first so that code
				// 20 can label the screen.
				new Thread(new DetailLoadTask(date, userId)).start();
			}
		};
		listView.setAdapter(userAdapter);
		pullDownView.setOnBottomListener(new ScrollOverListView.OnBottomListener() {

			@Override
			public void onBottom() {
				loadNextPage();
			}
		});
		// The first page is requested as soon as the list is wired.
		reload();
	}

	public void loadNextPage() {
		// Leaves reloading unchanged, so this reply's addData flag is true.
		page++;
		startQuery();
	}

	public void reload() {
		// Date picks, filter taps and searches all come through here.
		page = 1;
		reloading = true;
		startQuery();
	};

	final void startQuery() {
		String ecode = PrefUtil.getString("ecode", null);
		// This local userName holds the search text and hides the field of the same name, which is
		// left alone.
		String userName = searchInput.getText().toString().trim();
		// The task copies the filters now, so changes made while it runs apply only to the next
		// query. currentTask keeps the latest task.
		currentTask = new UserPageTask(ecode, userName, statusFilter, selectedDate, startTime, endTime, page);
		new Thread(currentTask).start();
	}

	public void showDatePicker() {
		// The picker opens on today, not on selectedDate.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dpDialog = new CustomDatePickerDialog(UserListActivity_.this, dateSetListener, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		dpDialog.setTitle("设置日期");
		dpDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int button) {
				dialog.dismiss();
			}

		});
		dpDialog.show();

	}

	private class DateSetListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// month is zero-based, so index 2 is written as 3. Parsing and formatting again pads
			// to two digits: month index 2 and day 7 become 03 and 07.
			String result = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).toString();
			try {
				result = formatter.format(formatter.parse(result));
			} catch (ParseException e) {
				// If parsing fails, the unpadded text is used as it is.
				e.printStackTrace();
			}
			dateText.setText(new StringBuilder().append(result).append(arrowSuffix).toString());
			selectedDate = result;
			reload();
		}
	}

	final void showFilterPopup() {
		// A layout is inflated on every call, but only the first becomes the popup's content.
		// Later calls reuse the same popup and listeners.
		View contentView = getLayoutInflater().inflate(R.layout.popupwindow, null);
		if (null == popupWindow) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The background drawable and the outside-touchable flag let a tap outside close the
			// popup.
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			TextView all = (TextView) contentView.findViewById(R.id.btnDefault);
			TextView normal = (TextView) contentView.findViewById(R.id.toTime);
			TextView abnormal = (TextView) contentView.findViewById(R.id.offTime);
			TextView out = (TextView) contentView.findViewById(R.id.outsign);
			all.setSelected(true);
			selectedFilter = all;
			all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Moves the highlight to the tapped item. Tapping the item already selected
					// keeps it and still reloads. The other three items do the same with 1, 2 and
					// 3.
					if (!selectedFilter.equals(v)) {
						selectedFilter.setSelected(false);
						v.setSelected(true);
						selectedFilter = (TextView) v;
					}
					statusFilter = 0;
					reload();;
				}
			});
			normal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!selectedFilter.equals(v)) {
						selectedFilter.setSelected(false);
						v.setSelected(true);
						selectedFilter = (TextView) v;
					}
					statusFilter = 1;
					reload();;
				}
			});
			abnormal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!selectedFilter.equals(v)) {
						selectedFilter.setSelected(false);
						v.setSelected(true);
						selectedFilter = (TextView) v;
					}
					statusFilter = 2;
					reload();;
				}
			});
			out.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!selectedFilter.equals(v)) {
						selectedFilter.setSelected(false);
						v.setSelected(true);
						selectedFilter = (TextView) v;
					}
					statusFilter = 3;
					reload();;
				}
			});
		}
		popupWindow.showAsDropDown(switchButton);
	}

	/**
	 * Carries the row's date and user id. An exception becomes code -1, which ends the loading
	 * state.
	 */
	class DetailLoadTask implements Runnable {
		private String date;
		private int userId;

		public DetailLoadTask(String date, int userId) {
			this.date = date;
			this.userId = userId;
		}

		@Override
		public void run() {
			try {
				ApiClient.INSTANCE.getOutPunch(PrefUtil.getString("ecode", null), userId + "", date, handler);
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}
	
	View.OnKeyListener keyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Enter is always consumed; its key up reloads, unless the search box is empty.
				if (searchInput.length() > 0 && event.getAction() == KeyEvent.ACTION_UP) {
					reload();
				}
				return true;
			}
			return false;
		}
	};
	
	private class UserPageTask implements Runnable {
		private String ecode;
		private int page;
		private String keyword;
		private int filterType;
		private String selectedDate;
		private String startTime;
		private String endTime;

		public UserPageTask(String ecode, String keyword, int filterType,  String selectedDate,
				String startTime, String endTime, int page) {
			this.page = page;
			this.ecode = ecode;
			this.keyword = keyword;
			this.filterType = filterType;
			this.selectedDate = selectedDate;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public void run() {
			// Replies for this page go to handler.
			ApiClient.INSTANCE.getPunchList(ecode, keyword, filterType, selectedDate,
					startTime, endTime, page, handler);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive before the adapter exists are dropped.
			if (userAdapter == null) {
				return;
			}
			switch (msg.what) {
			case -1:
				pullDownView.finishLoading();
				pullDownView.setFooterVisible(false);
				break;

			case 1:
				userAdapter.addData((List) msg.obj, !reloading);
				reloading = false;
				break;

			case 2:
				// Code 2 always passes true to addData.
				userAdapter.addData((List) msg.obj, true);
				break;

			case 3:
				// Code 3 hides the loading footer, and code 4 shows it.
				pullDownView.setFooterVisible(false);
				break;

			case 4:
				pullDownView.setFooterVisible(true);
				break;

			case 20:
				Intent intent = new Intent(UserListActivity_.this, OutsideCheckActivity.class);
				intent.putExtra("user", userName);
				// The reply's list goes along as a Serializable extra, together with userName.
				intent.putExtra("list", (ArrayList) msg.obj);
				startActivity(intent);
				break;
			}
		};
	};

	@Override
	public void finish(View v) {
		super.finish();
	}
}
