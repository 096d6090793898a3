/*
 * Shows a paged, pull-to-refresh list of per-user check-in statistics for one month, which can be
 * filtered by a name keyword. refresh resets to page 1 and loadNextPage advances pageIndex. Both
 * go through queryList, which starts a QueryRunnable that calls getCountByUser with the keyword,
 * the month range and the page, and the reply goes to handler. The month starts as the current one
 * and later comes from the date picker, and monthStart and monthEnd are rebuilt from it each time.
 * showPopup reuses one dialog to show the details of a record type.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zl.daka.adapter.BaseStatisticalAdapter;
import com.zl.daka.adapter.PopupListAdapter;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.CustomDatePickerDialog;
import com.zl.daka.view.PullDownView;
import com.zl.daka.view.ScrollOverListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CheckInStatisticalActivity extends BaseActivity {

	private class DateSetListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The timezone is set only when a date is picked. formatMonth copies it so both
			// formats agree.
			monthFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// 这里month的取值是0开始的
			selectedMonth = year + "-" + (month + 1);
			// month + 1 is not padded. The parse-and-format round trip through "yyyy-MM" adds a
			// leading zero to a single-digit month.
			try {
				selectedMonth = monthFormat.format(monthFormat
						.parse(selectedMonth));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			timeView.setText(formatMonth(selectedMonth) + arrowSuffix);
			timeView.requestFocus();
			monthStart = selectedMonth + "-01";
			// The end is always day 31, whatever the length of the month. Both strings go to the
			// query as they are.
			monthEnd = selectedMonth + "-31";
			refresh();
		}

	}

	private class QueryRunnable implements Runnable {
		private String keyword;
		private String start, end;
		private int page;

		public QueryRunnable(String keyword, String start, String end, int page) {
			this.keyword = keyword;
			this.start = start;
			this.end = end;
			this.page = page;
		}

		@Override
		public void run() {
			// Runs on its own thread, and the result is delivered to handler.
			ApiClient.INSTANCE.getCountByUser(keyword, start, end, page,
					handler);
		}
	}

	PullDownView pullDownView;
	/**
	 * pageIndex counts from 1. refresh resets it and loadNextPage increments it.
	 */
	int pageIndex, totalCount;
	private QueryRunnable queryTask;
	public boolean refreshing;
	ScrollOverListView scrollListView;
	boolean hasMore;
	BaseStatisticalAdapter adapter;
	List dataList;
	EditText searchEdit;
	TextView timeView;
	private AlertDialog popupDialog;
	private DateSetListener dateListener;
	String selectedMonth;
	String userName, userId;
	String arrowSuffix = " ▼";
	ProgressBar loadingBar;
	boolean initialLoad = true;
	String monthStart = "";
	String monthEnd = "";
	/**
	 * Shared by initData, onDateSet and formatMonth. Its timezone stays the default until a date
	 * is picked.
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlist);
		currentActivity = this;
		initViews();
		initData();
	}

	public void initViews() {
		// currentActivity is set here as well as in onCreate, after init() in the base class.
		super.init();
		currentActivity = this;
		timeView = (TextView) findViewById(R.id.time);
		searchEdit = (EditText) findViewById(R.id.etUserName);
		loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
		timeView.setOnClickListener(new CheckInStatisticalClickListener(this));
		searchEdit.setOnKeyListener(keyListener);
		searchEdit.addTextChangedListener(new CheckInTextWatcher(this));
	}

	private void initData() {
		// The first month comes from the device clock.
		selectedMonth = monthFormat.format(new Date());
		timeView.setText(formatMonth(selectedMonth) + arrowSuffix);
		monthStart = selectedMonth + "-01";
		monthEnd = selectedMonth + "-31";
		pullDownView = (PullDownView) findViewById(R.id.lvUserList);
		scrollListView = pullDownView.getListView();
		scrollListView.setDivider(null);
		// 设置item的分隔线高
		scrollListView.setDividerHeight(0);
		// 消除底色
		scrollListView.setCacheColorHint(Color.TRANSPARENT);
		scrollListView.setDivider(getResources().getDrawable(R.drawable.line));
		dateListener = new DateSetListener();
		dataList = new ArrayList();
		// The adapter gets the same list instance that dataList holds.
		adapter = new StatisticalAdapter(this, this, dataList);
		scrollListView.setAdapter(adapter);
		pullDownView.setOnPullDownListener(new PullDownRefreshListener(this));
		// Loads page 1 as soon as the screen opens.
		refresh();
	}

	@Override
	public void finish(View view) {
		super.finish();
	}

	Handler handler = new CheckInStatisticalHandler(this);

	public void loadNextPage() {
		// No hasMore check is made here.
		pageIndex++;
		queryList();
	}

	public void refresh() {
		pageIndex = 1;
		refreshing = true;
		queryList();
	}

	final void queryList() {
		String keyword = searchEdit.getText().toString().trim();
		// Each call builds a new runnable and thread, and queryTask keeps only the latest one.
		queryTask = new QueryRunnable(keyword, monthStart, monthEnd, pageIndex);
		Thread t = new Thread(queryTask);
		t.start();
	}

	/**
	 * Created with the instance, before onCreate runs, so initViews can attach it.
	 */
	View.OnKeyListener keyListener = new CheckInKeyListener(this);

	/**
	 * 显示签到，外出等详细信息
	 */
	void showPopup(int type, Map data) {
		Window window;
		// 初始化dialog和content
		if (popupDialog == null) {
			popupDialog = new AlertDialog.Builder(this).create();
			popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupDialog.setCanceledOnTouchOutside(true);
		}
		popupDialog.show();
		window = popupDialog.getWindow();
		// The content is set after show(), on every call, so each popup gets fresh views.
		window.setContentView(R.layout.tongji_popup);
		ImageView icon = (ImageView) window.findViewById(R.id.tjclz);
		TextView onOffView = (TextView) window.findViewById(R.id.tvonoff);
		// This local timeView hides the field, so the texts set below change only the popup.
		TextView timeView = (TextView) window.findViewById(R.id.tvtime);
		ListView listView = (ListView) window.findViewById(R.id.listView);
		// TYPE_LEAVE shows checktime from index 6 on, and TYPE_LATE its first 5 characters, so
		// checktime must be at least that long. TYPE_ABSENT and TYPE_OUT leave the time and label
		// as the layout has them.
		switch (type) {
		case RecordActivity.TYPE_LEAVE:
			icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_zao));
			timeView.setText(data.get("checktime").toString().substring(6));
			onOffView.setText("下班时间");
			break;
		case RecordActivity.TYPE_LATE:
			icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_chi));
			timeView.setText(data.get("checktime").toString().substring(0, 5));
			onOffView.setText("上班时间");
			break;
		case RecordActivity.TYPE_ABSENT:
			icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_que));
			break;
		case RecordActivity.TYPE_OUT:
			icon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_wai));
			break;
		}
		// The "list" entry must be a List. TYPE_OUT gets StatisticsItemAdapter, which is also
		// given this activity, and every other type gets PopupListAdapter.
		List list = (List) data.get("list");
		// 外出信息特别处理
		if (type == RecordActivity.TYPE_OUT) {
			listView.setAdapter(new StatisticsItemAdapter(this, popupDialog.getContext(), list, type));
		} else {
			listView.setAdapter(new PopupListAdapter(popupDialog.getContext(), list, type));
		}
	}

	/**
	 * Calls getOutPunch with the stored ecode, the userId field as it is at run time, and the
	 * given date. Any exception becomes message -1.
	 */
	class LoadListRunnable implements Runnable {
		private String date;

		public LoadListRunnable(String date) {
			this.date = date;
		}

		@Override
		public void run() {
			try {
				ApiClient.INSTANCE.getOutPunch(PrefUtil.getString("ecode",
						null), userId, date, handler);
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}

	public void showDatePicker() {
		// Passes only the year and month to CustomDatePickerDialog, taken from a Calendar in the
		// CHINA locale.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dialog = new CustomDatePickerDialog(this,
				dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));
		dialog.setTitle("设置日期");
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogCancelListener(this));
		dialog.show();
	}
	
	/**
	 * Turns a "yyyy-MM" string into the "yyyy年MM月" form using the same timezone. If the parse
	 * fails, it returns the input unchanged.
	 */
	String formatMonth(String month) {
		try {
			SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月");
			s.setTimeZone(monthFormat.getTimeZone());
			month = s.format(monthFormat.parse(month));
		} catch (Exception e) {
		}
		return month;
	}
}
