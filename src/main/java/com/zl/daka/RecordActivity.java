/*
 * Shows one user's attendance punch records for a date range, either as a paged list or as a
 * statistics panel whose counts can be tapped for details. RecordLoadTask runs on a background
 * thread. It calls ApiClient with the current userId, startDate, endDate and pageIndex, and
 * results arrive through recordHandler. The date buttons, the title and DateSetListener change the
 * range and then call reloadRecords. reloadRecords clears the shared records list and starts a new
 * load, but only when loadFinished is true. Tapping a nonzero count starts LoadDetailThread, and
 * showPopup renders the returned map.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zl.daka.adapter.BaseRecordAdapter;
import com.zl.daka.adapter.PopupListAdapter;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.CustomDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 考勤记录
 * 
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values stored in viewMode when btnPic toggles between the record list and the statistics
	 * panel.
	 */
	final static int VIEW_MODE_RECORDS = 0;
	final static int VIEW_MODE_STATISTICS = 1;

	/**
	 * Detail types passed to loadDetail and showPopup, which pick the popup icon and time label
	 * for each type.
	 */
	final static int TYPE_LATE = 301;
	final static int TYPE_LEAVE = 302;
	final static int TYPE_ABSENT = 303;
	final static int TYPE_OUT = 304;

	/**
	 * Screen height in pixels minus 430, computed in initViews and sent with each record request;
	 * a 1920-pixel screen gives 1490.
	 */
	private int listHeight;
	private int pageSize = 10; // 每页加载10条数据

	private TextView titleView;
	private String arrowSuffix = " ▼";

	private Button fromDateButton;
	private Button toDateButton;
	private Button picButton;
	DateSetListener dateListener;
	TextView noneView;

	private TextView signText;// 出勤天数
	private TextView absentText;// 缺勤次数
	private TextView lateText;// 迟到次数
	private TextView leaveText;// 早退次数
	private TextView outText;
	private AlertDialog popupDialog;

	TextView loadMoreText;

	/** 处理当前列表信息的显示 */
	BaseRecordAdapter adapter;

	String extraInfo;

	private String userId;
	String userName;

	/** 签到记录列表 */
	ListView recordList;
	/** 加载更多进度条 */
	ProgressBar progressBar;
	/** 统计视图 */
	LinearLayout statPanel;

	/** 开始日期 */
	String startDate;
	/** 结束日期 */
	String endDate;
	/** 当前显示统计,还是列表的视图 */
	int viewMode;

	/** 列表底部的加载更多视图 */
	View footerView;
	/** 当前已经加载的数据 */
	ArrayList records = new ArrayList();
	int loadedCount;
	/** 当前页码 */
	int pageIndex = 1;
	/** 为true时才允许重新加载 */
	boolean loadFinished = false;

	/**
	 * One Runnable is reused for every load; it reads userId, startDate, endDate, pageSize and
	 * pageIndex only when it runs, so these must be set before a thread is started with it.
	 */
	RecordLoadTask recordLoader = new RecordLoadTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		currentActivity = this;

		// initViews must run first, since initData writes to titleView, the date buttons and
		// recordList; bindClickListeners comes last because footerView only exists after initData.
		initViews();
		initData();

		bindClickListeners();
	}

	private void bindClickListeners() {
		titleView.setOnClickListener(this);
		fromDateButton.setOnClickListener(this);
		toDateButton.setOnClickListener(this);
		picButton.setOnClickListener(this);

		absentText.setOnClickListener(this);
		lateText.setOnClickListener(this);
		leaveText.setOnClickListener(this);
		outText.setOnClickListener(this);

		footerView.setOnClickListener(new FooterClickListener(this));

	}

	/**
	 * 日期变化后重新加载
	 */
	private void reloadRecords() {
		// A reload while a load is in progress is refused with a toast, so two loader threads
		// don't page the same list at once.
		if (loadFinished) { // 加载结束状态才允许重新加载
			// A start date after the end date is rejected here, before anything is cleared.
			if (compareDates(startDate, endDate) > 0) {
				showToast(getString(R.string.error_record_dateiswrong));
			} else {
				// 清空已下载记录
				if (noneView.getVisibility() == View.VISIBLE) { // 由于为空而隐藏
					noneView.setVisibility(View.GONE);
				}
				// The adapter holds this same list, so clearing it and notifying empties the
				// visible list while the first page loads.
				records.clear();
				adapter.notifyDataSetChanged();

				if (recordList.getVisibility() == View.GONE) {
					recordList.setVisibility(View.VISIBLE);
				}

				loadMoreText.setText("正在加载...");
				progressBar.setVisibility(View.VISIBLE);

				// pageIndex goes back to 1 before the thread starts, because the task reads it at
				// run time; loadFinished then goes false, so later reloads are refused until it is
				// true again.
				this.pageIndex = 1;
				new Thread(recordLoader).start();
				loadFinished = false;

				footerView.setEnabled(true);
				statPanel.setVisibility(View.GONE); // 都设置为不显示状态
				recordList.setVisibility(View.VISIBLE);
			}

		} else {
			showToast("正在加载,请稍后...");
		}
	}

	/**
	 * Parses both strings as yyyy-MM-dd and returns Calendar.compareTo's sign. A string that fails
	 * to parse leaves its calendar at the current time, so it is compared as now. Unpadded months
	 * and days still parse because SimpleDateFormat is lenient by default.
	 */
	public int compareDates(String fromDate, String toDate) {
		Calendar firstDate = Calendar.getInstance();
		Calendar secondDate = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			firstDate.setTime(sdf.parse(fromDate));
			secondDate.setTime(sdf.parse(toDate));
		} catch (ParseException e) {
		}
		return firstDate.compareTo(secondDate);
	}

	protected void initViews() {
		init();
		recordList = (ListView) findViewById(R.id.lvRecordList);
		recordList.setDivider(null);
		fromDateButton = (Button) findViewById(R.id.btnFromDate);
		toDateButton = (Button) findViewById(R.id.btnToDate);
		picButton = (Button) findViewById(R.id.btnPic);
		statPanel = (LinearLayout) this.findViewById(R.id.recodpic);

		// 获取屏幕的高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1920-pixel-high display gives listHeight 1490.
		listHeight = dm.heightPixels - 430;

		signText = (TextView) findViewById(R.id.tvSign);
		absentText = (TextView) findViewById(R.id.tvabs);
		lateText = (TextView) findViewById(R.id.tvlate);
		leaveText = (TextView) findViewById(R.id.tvle);
		outText = (TextView) findViewById(R.id.tvover);

		titleView = (TextView) findViewById(R.id.titleName);
	}

	/**
	 * Shows the vsmain overlay only when flag is nonzero and the stored stubFlagC preference is 0,
	 * which is also its default when absent.
	 */
	void showStubOverlay(int flag) {
		int stubFlag = PrefUtil.getInt("stubFlagC", 0);
		if (flag != 0 && 0 == stubFlag) {
			View tipView = findViewById(R.id.vsmain);
			tipView.setVisibility(View.VISIBLE);
			tipView.setOnClickListener(new StubViewClickListener(this, tipView));

		}

	}

	/**
	 * 说明: viewMode表明显示列表或者统计信息<br>
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleName:
			showDatePicker(null);// 设置月份
			break;
		case R.id.btnPic: // 切换视图
			// Switching views needs at least one loaded record; when the intent flags equal 710,
			// the title carries the viewed user's name instead of the generic title.
			if (records.size() > 0) {
				if (statPanel.getVisibility() == View.VISIBLE) {
					recordList.setVisibility(View.VISIBLE);
					statPanel.setVisibility(View.GONE);

					if (getIntent().getFlags() == 710) {
						titleView.setText(userName + "（记录）" + arrowSuffix);
					} else {
						titleView.setText("考勤记录" + arrowSuffix);
					}

					picButton.setBackgroundResource(R.drawable.btn_tongji_selector);
					viewMode = VIEW_MODE_RECORDS;

				} else {
					recordList.setVisibility(View.GONE);
					statPanel.setVisibility(View.VISIBLE);

					if (getIntent().getFlags() == 710) {
						titleView.setText(userName + "（统计）" + arrowSuffix);
					} else {
						titleView.setText("考勤统计" + arrowSuffix);
					}

					picButton.setBackgroundResource(R.drawable.btn_dlist_selector);
					viewMode = VIEW_MODE_STATISTICS;
				}
			} else {
				showToast("没有记录");
			}
			break;
		case R.id.tvabs: // 缺勤
			// A count showing "0" opens nothing; any other count starts a detail load of the
			// matching type.
			if (!"0".equals(absentText.getText())) {
				loadDetail(userName, TYPE_ABSENT);
			}
			break;
		case R.id.tvlate: // 迟到
			if (!"0".equals(lateText.getText())) {
				loadDetail(userName, TYPE_LATE);
			}
			break;
		case R.id.tvle: // 早退
			if (!"0".equals(leaveText.getText())) {
				loadDetail(userName, TYPE_LEAVE);
			}
			break;
		case R.id.tvover:
			if (!"0".equals(outText.getText())) {
				loadDetail(userId, TYPE_OUT);
			}

			break;
		case R.id.btnFromDate: // 开始日期设置
			showDatePicker(fromDateButton);
			break;
		case R.id.btnToDate: // 截止日期设置
			showDatePicker(toDateButton);
			break;
		default:
			break;
		}
	}

	private void loadDetail(String userName, int lateType) {
		// Each tap starts a new thread, so repeated taps start separate requests.
		new LoadDetailThread(this, userName, lateType).start();
	}

	private void initData() {
		Intent data = getIntent();

		// With flags exactly 710, the id comes from the long extra userId (0 when absent, giving
		// "0") and the name from the extras. Otherwise both come from stored preferences, where a
		// missing key yields null.
		if (data.getFlags() == 710) {
			userId = data.getLongExtra("userId", 0) + "";
			userName = data.getStringExtra("userName");// 用户名称
			titleView.setText(userName + "（记录）" + arrowSuffix);
		} else {
			userId = PrefUtil.getString("userId", null);
			userName = PrefUtil.getString("name", null);
		}
		noneView = (TextView) findViewById(R.id.tvNone);

		dateListener = new DateSetListener();

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Dates are formatted in GMT+8 whatever the device time zone, so end and start follow that
		// zone's calendar day.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		// 设置结束时间
		endDate = sdf.format(date);
		toDateButton.setText(endDate + arrowSuffix);

		// 设置开始默认查询6天前的数据(86400000毫秒＝一天)
		date.setTime(date.getTime() - (86400000 * 6));
		// 86400000 * 6 = 518400000 fits in an int; the start is six days back, so the default
		// range covers seven days counting today.
		startDate = sdf.format(date);
		fromDateButton.setText(startDate + arrowSuffix);

		// 添加列表加载更多声明
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		footerView = layoutInflater.inflate(R.layout.record_footer, null);
		// The footer is added before setAdapter; older ListView versions require addFooterView to
		// come before the adapter is set.
		recordList.addFooterView(footerView);
		loadMoreText = (TextView) footerView.findViewById(R.id.tvLoadMore);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pbMore);

		// 填充第一批列表到显示
		adapter = new RecordAdapter(this, this, records);
		recordList.setAdapter(adapter);

		loadMoreText.setText("正在加载...");
		progressBar.setVisibility(View.VISIBLE);

		// 执行加载第一批列表数据
		new Thread(recordLoader).start();
	}

	/** 显示统计 */
	void showStatistics(String result) {
		// result must hold at least five comma-separated fields, filling the attendance, absence,
		// late, early-leave and outside counts in that order; fewer throws
		// ArrayIndexOutOfBoundsException. Only the first two drop ".0", so "12.0" shows as 12.
		String[] results = result.split(",");

		String days = results[0];
		String daysHtml = "<font color=\"#343434\">共计出勤 </font><font color=\"#75B264\">" + days.replace(".0", "")
				+ "</font> <font color=\"#343434\">天</font>";
		signText.setText(Html.fromHtml(daysHtml));

		absentText.setText(results[1].replace(".0", ""));
		lateText.setText(results[2]);
		leaveText.setText(results[3]);
		outText.setText(results[4]);
	}

	/**
	 * 显示统计详细信息
	 * 
	 * @param type
	 *            统计类型:迟到等
	 * @param map
	 *            包含 checktime 和 list
	 */
	void showPopup(int type, Map map) {
		// The dialog is built once and reused. Its content view is set after show(), so each call
		// rebuilds the layout and looks up its views again.
		if (null == popupDialog) {
			popupDialog = new AlertDialog.Builder(this).create();
			popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupDialog.setCanceledOnTouchOutside(true);
		}
		popupDialog.show();
		Window window = popupDialog.getWindow();
		window.setContentView(R.layout.tongji_popup);
		ImageView clz = (ImageView) window.findViewById(R.id.tjclz);
		TextView tvonoff = (TextView) window.findViewById(R.id.tvonoff);
		TextView tvtime = (TextView) window.findViewById(R.id.tvtime);

		ListView listView = (ListView) window.findViewById(R.id.listView);
		switch (type) {
		case TYPE_LATE: // 显示"迟到"类型
			clz.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_chi));
			// checktime must hold a start time in its first five characters and an end time from
			// index 6; a value like 09:00-18:00 shows 09:00 for late and 18:00 for early leave.
			// Shorter strings throw.
			String startTime = map.get("checktime").toString().substring(0, 5);
			tvtime.setText(startTime);
			tvonoff.setText("上班时间");
			break;
		case TYPE_LEAVE: // 显示"早退"类型
			clz.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_zao));
			String leave = map.get("checktime").toString().substring(6);
			tvtime.setText(leave);
			tvonoff.setText("下班时间");
			break;
		case TYPE_ABSENT: // 显示"缺勤"类型
			clz.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_que));
			break;
		case TYPE_OUT: // 显示"外勤"类型
			clz.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_wai));
			break;
		default:
			break;
		}

		// 需要显示在listView上的数据
		List<Bundle> results = (List<Bundle>) map.get("list");

		// For outside punches, a single entry skips the list: the popup is dismissed, and that
		// entry's date is fetched directly behind a progress dialog.
		if (type == TYPE_OUT) { // 如果是外勤
			if (results.size() == 1) {
				popupDialog.dismiss();

				showProgress(this, "加载数据中, 请稍后");

				new Thread(new DetailLoadTask(results.get(0).getString("date"))).start();
			} else {
				listView.setAdapter(new PopupDetailAdapter(this, popupDialog.getContext(), results, type));
			}
		} else {
			listView.setAdapter(new PopupListAdapter(popupDialog.getContext(), results, type));
		}
	}

	/** 日期设置监听实现 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {
		/**
		 * Set by showDatePicker before each dialog; null means a whole month was picked from the
		 * title.
		 */
		public Button targetButton;

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// 设置日期格式
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			try {
				// monthOfYear is zero-based, hence the +1. The unpadded string is parsed and
				// reformatted so the stored date has two-digit month and day.
				String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				// 1、开始日期
				if (targetButton == fromDateButton) {
					startDate = simpleDateFormat.format(simpleDateFormat.parse(dateString));
					targetButton.setText(startDate + arrowSuffix);
				}
				// 2、结束日期
				else if (targetButton == toDateButton) {
					endDate = simpleDateFormat.format(simpleDateFormat.parse(dateString));
					targetButton.setText(endDate + arrowSuffix);
				}
				// 3、 设置月份的时候
				else {
					// In month mode, start is day 01 of the chosen month, left without month
					// padding. End is that month's last day from getActualMaximum, so a leap-year
					// February ends on 29.
					startDate = year + "-" + (monthOfYear + 1) + "-01";
					fromDateButton.setText(startDate + arrowSuffix);

					Calendar calendar = new GregorianCalendar(simpleDateFormat.getTimeZone());
					calendar.setTime(simpleDateFormat.parse(startDate));
					calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
					endDate = simpleDateFormat.format(calendar.getTime());
					toDateButton.setText(endDate + arrowSuffix);
				}

				// Every successful pick reloads, and reloadRecords itself checks the range order
				// and whether a load is running.
				reloadRecords();

			} catch (ParseException e) {
				e.printStackTrace();
				showToast("设置错误");
			}
		}
	}

	/**
	 * 设置日期界面
	 * 
	 * @param view
	 *            ：当前的View组件, 如果备为空,说明需要设置月份
	 */
	public void showDatePicker(View view) {
		// The picker opens on today's date; month mode passes no day to the dialog.
		Calendar calendarEnd = Calendar.getInstance(Locale.CHINA);

		CustomDatePickerDialog picker;

		if (view != null) {
			// The shared listener has to know which button opened it before the dialog shows,
			// because onDateSet branches on targetButton.
			dateListener.targetButton = (Button) view;
			picker = new CustomDatePickerDialog(this, dateListener, calendarEnd.get(Calendar.YEAR),
					calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH));
		} else {// 这里是设置月份
			dateListener.targetButton = null;
			picker = new CustomDatePickerDialog(this, dateListener, calendarEnd.get(Calendar.YEAR),
					calendarEnd.get(Calendar.MONTH));
		}
		picker.setTitle("设置日期");
		picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogCancelListener(this));
		picker.show();
	}

	public void cancel(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/** 从服务端查询详情 */
	class DetailLoadTask implements Runnable {
		private String date;

		public DetailLoadTask(String date) {
			this.date = date;
		}

		@Override
		public void run() {
			try {
				// Fetches outside-punch detail for one date through recordHandler; any exception
				// sends message -1 instead.
				ApiClient.INSTANCE.getOutPunch(PrefUtil.getString("ecode", null), userId, date, recordHandler);
			} catch (Exception e) {
				recordHandler.sendEmptyMessage(-1); // 加载失败
				e.printStackTrace();
			}
		}
	}

	/** 加载数据线程 */
	class RecordLoadTask implements Runnable {
		private RecordLoadTask() {
		}

		@Override
		public void run() {
			try {
				// Any exception from the request is printed, and the finally block always sends
				// message 4 to recordHandler.
				ApiClient.INSTANCE.getUserPunchRecords(userId, PrefUtil.getString("ecode", null), listHeight, startDate,
						endDate, pageSize, pageIndex, recordHandler);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} finally {
					recordHandler.sendEmptyMessage(4); // 加载列表失败
				}
			}
		}
	}

	/**
	 * Created at field initialization, before onCreate, so both loader tasks have a handler as
	 * soon as they can run.
	 */
	public Handler recordHandler = new RecordHandler(this);

	@Override
	public void finish(View backImageView) {
		super.finish();
	}

}
