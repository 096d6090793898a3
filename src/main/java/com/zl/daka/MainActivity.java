/*
 * Runs the app's main screen. onCreate starts the application's map manager, builds a list whose
 * header holds a six-cell icon grid, registers two broadcast receivers, starts a background status
 * load and starts the notify service. Grid positions 0 to 2 punch the clock through the location
 * helper, which onResume starts and onPause stops and un-locates, so punching only works after a
 * fresh fix. Other grid positions open activities. Status results come back through
 * handleStatusMessage, which sets the message and group buttons, schedules the one-second clock
 * once and draws the check-time badges. headMode, read from the "isHead" preference, picks the
 * admin (-1) or staff grid icons, top buttons and tip overlays.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.zl.daka.adapter.MessageAdapter;
import com.zl.daka.location.LocationHelper;
import com.zl.daka.model.Habit;
import com.zl.daka.util.DebugLog;
import com.zl.daka.util.MyApp;
import com.zl.daka.util.NetworkUtil;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.PullDownView;
import com.zl.daka.view.ScrollOverListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
	
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static MainActivity instance = null;
	
	
	/**
	 * punch() compares its argument with these: modeBusy starts BusyToastThread, modeOutside
	 * reverse-geocodes instead of sending the point, and modeSignIn or modeSignOut send the
	 * located point to PunchThread.
	 */
	static int modeSignIn = 1;
	static int modeSignOut = 2;
	static int modeOutside = -1;
	static int modeDefault = 0;
	static int modeBusy = 3;
	
	/**
	 * Read only on the first showPopup call and then reused to size the popup; a 720x1280 display
	 * gives a 650x640 window.
	 */
	int screenWidth;
	int screenHeight;
	SimpleDateFormat timeFormat;
	
	String logTag="MainActivity";
	LocationHelper locator;
	
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isForeground = false;
	/**
	 * Another screen may set this; the next onResume then reloads today's status once and clears
	 * it.
	 */
	public static boolean needRefresh = false;
	
	GridView gridMenu;
	View stubView = null;
	ImageView btnTodayOrder, btnGroup, btnMessage;
	AlertDialog dialog;
	TextView popupTag, popupTitle, popupContent;

	PullDownView pullDownView;
	ScrollOverListView listView;
	TextView tvTitleName;
	RelativeLayout checkTimeWrap, amCheckView, pmCheckView;
	TextView tvTime;
	
	MyApp app;
	
	MessageAdapter messageAdapter;
	List messageList;
	/**
	 * Created only in handleStatusMessage, the first time tvTime is still null, so onDestroy
	 * cancels it only when it exists.
	 */
	Timer clockTimer;
	long serverTime;
	/**
	 * statusLoaded is set after the first status message, so later messages keep the badges
	 * already drawn. needReload and pageIndex are reset to true and 1 whenever a reload is
	 * requested.
	 */
	boolean statusLoaded, needReload;
	/**
	 * Defaults to 1 (staff) and is replaced from the "isHead" preference in onCreate before any
	 * view setup that branches on it.
	 */
	int headMode = 1;
	/**
	 * Used with exitPending by onBackPressed to decide whether a back press exits.
	 */
	int exitCountdown = 5, retryCount;
	boolean exitPending=false;
	int pageIndex = 1;
	boolean firstLoad=true;
	
	
	/**
	 * Each entry maps the key "Button" to one drawable id, which SimpleAdapter binds to the
	 * R.id.button view of a grid cell.
	 */
	List menuItems = new ArrayList();
	
	int[] menuIconsAdmin=new int[]{ 
			R.drawable.main_record,
			R.drawable.main_notice,
			R.drawable.main_aset,
			R.drawable.main_buy, 
			R.drawable.main_feedback,
			R.drawable.main_more };
	int[] menuIconsStaff=new int[]{ 
			R.drawable.main_eto,
			R.drawable.main_eoff,
			R.drawable.main_out,
			R.drawable.main_outplan, 
			R.drawable.main_recorde,
			R.drawable.main_more };
	
	
	
	/**
	 * Registered for "message_received_action" in registerReceivers and unregistered in onDestroy.
	 */
	BroadcastReceiver messageReceiver = new MessageReceiver(this);
	CloseDialogReceiver closeDialogReceiver;
	
	/**
	 * Passed to the locator when punching in modeOutside.
	 */
	Handler uiHandler = new UiHandler(this,this);
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app=(MyApp) this.getApplication();
		// The manager lives on the application object, so it is created and initialised once per
		// process; start() still runs on every onCreate.
		if(app.mapManager==null) {
			app.mapManager = new BMapManager(getApplication());
			app.mapManager.init(app.appKey, new MyApp.GeneralListener());
		}
		app.mapManager.start();
		
		// The layout must be set before initViews, which looks up its views.
		setContentView(R.layout.activity_main);
		
		instance = this;
		currentActivity=this;
		// Read before initViews and initStubViews, which branch on headMode.
		headMode=PrefUtil.getInt("isHead", 1);
		initViews();
		initListeners();
		registerReceivers();
		loadTodayStatus();
		startNotifyService();
		super.onCreate(savedInstanceState);
		
		
	}
	
	public void initViews() {
		
		pullDownView = (PullDownView) findViewById(R.id.listView); 
		listView = pullDownView.getListView();
		
		tvTitleName = (TextView) findViewById(R.id.titleName);
		tvTitleName.setText(PrefUtil.getString("name", ""));
		// A signId of 0 adds the trial-user suffix to the title; any other value shows the plain
		// name.
		if(0==PrefUtil.getInt("signId", 0))
			tvTitleName.setText(PrefUtil.getString("name", "")+"（试用用户）");
		else
			tvTitleName.setText(PrefUtil.getString("name", ""));
		btnTodayOrder = (ImageView) findViewById(R.id.todayorder);// 今日安排
		btnGroup = (ImageView) findViewById(R.id.btnGroup);
		btnMessage = (ImageView) findViewById(R.id.btnMessage);
		
		
		// Inflated with no parent and added as a list header, so the grid and the check-time area
		// scroll with the messages.
		RelativeLayout topItem = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.main_top_item, null);
		checkTimeWrap = (RelativeLayout) topItem.findViewById(R.id.gridWrap);
		
		gridMenu = (GridView) topItem.findViewById(R.id.gridView);
		// The header is added before setAdapter below, as older ListView versions require.
		listView.addHeaderView(topItem);
		

		gridMenu.setSelector(new ColorDrawable(Color.TRANSPARENT));
		String[] from = { "Button" }; 
		int[] to = { R.id.button };
		// Exactly 6 cells, matching the length of both icon arrays. isHead == -1 picks the admin
		// icons, any other value the staff icons.
		for (int i = 0; i < 6; i++) {
			Map map = new HashMap();
			if (PrefUtil.getInt("isHead", 1) == -1) {
				map.put("Button", menuIconsAdmin[i]);
			} else {
				map.put("Button", menuIconsStaff[i]);
			}
			menuItems.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, menuItems,
				R.layout.main_item, from, to);
		gridMenu.setAdapter(adapter);
		
		messageList = new ArrayList();
		
		// Loading more pages on scroll is off; only the pull-down header refresh is enabled.
		pullDownView.setAutoLoadMore(false, 0);
		pullDownView.setHeaderEnabled(true);
		listView.setScrollContainer(true);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		messageAdapter = new MessageAdapter(this, messageList);
		listView.setAdapter(messageAdapter);
		
		initStubViews();
	}
	
	/**
	 * Finds a tip overlay only while its preference flag is still 0: stubFlagA for admins
	 * (vsmain1), stubFlagB for staff (vsmain2). Visibility is set later by setupTopMode or
	 * handleStatusMessage. handleStatusMessage runs this again on each status result.
	 */
	private void initStubViews(){

		int stubFlagA=PrefUtil.getInt("stubFlagA", 0);
		int stubFlagB=PrefUtil.getInt("stubFlagB", 0);

		if (headMode == -1) {
			if(stubFlagA==0){
				stubView = findViewById(R.id.vsmain1);				
				stubView.setOnClickListener(new TipOneClickListener(this));
			}
		} else {
			if(stubFlagB==0){
				stubView = findViewById(R.id.vsmain2);
				stubView.setOnClickListener(new TipTwoClickListener(this));
			}
		}
	}
	
	void initListeners(){

		// The today-order listener set at the end of this method is replaced in admin mode by
		// setupTopMode on every resume.
		gridMenu.setOnItemClickListener(new GridItemClickListener(this));

		btnMessage.setOnClickListener(new MessageClickListener(this));

		pullDownView.setOnPullDownListener(new PullRefreshListener(this));
		listView.setOnItemClickListener(new ListItemClickListener(this));

		btnTodayOrder.setOnClickListener(new TodayOrderClickListener(this));
	}

	/**
	 * Runs on every onResume. Admins get the today-order button with its mode listener and their
	 * tip overlay. Staff get the group button, a fresh time format and a new ClockThread started
	 * on each resume.
	 */
	private void setupTopMode() {
		if (headMode == -1) {
			btnTodayOrder.setVisibility(View.VISIBLE);
			btnGroup.setVisibility(View.INVISIBLE);
			btnTodayOrder.setOnClickListener(new TodayOrderModeListener(this));
			if (null != stubView)
				stubView.setVisibility(View.VISIBLE);

		} else {
			btnTodayOrder.setVisibility(View.INVISIBLE);
			btnGroup.setVisibility(View.VISIBLE);
			btnGroup.setOnClickListener(new GroupClickListener(this));
			timeFormat = new SimpleDateFormat("HH:mm:ss");
			startClock();
		}
	}

	void showPopup(Habit habit) {
		// The dialog and the display size are created on first use and then reused.
		if (dialog == null) {
			Display d = getWindowManager().getDefaultDisplay();
			screenWidth = d.getWidth();
			screenHeight = d.getHeight();
			
			dialog = new AlertDialog.Builder(this).create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
		Window window = dialog.getWindow();
		// The content is set after show(), because AlertDialog installs its own layout when it is
		// first shown and would replace this one.
		window.setContentView(R.layout.message_popup);
		window.setLayout(screenWidth - 70, screenHeight / 2);
		
		popupTag = (TextView) window.findViewById(R.id.tag);
		popupTitle = (TextView) window.findViewById(R.id.title);
		popupContent = (TextView) window.findViewById(R.id.context);
		// The layout is set again on every call, so the tag starts visible and is hidden only for
		// level-0 habits.
		if (habit.getLevel() == 0) {
			popupTag.setVisibility(View.GONE); 
		}
		popupTitle.setText(habit.getTitle());
		popupContent.setText(habit.getContent());
	}

	void registerReceivers(){

		IntentFilter filter = new IntentFilter();
		filter.addAction("message_received_action");
		this.registerReceiver(messageReceiver, filter); 
		//关闭系统对话框时退出程序
		closeDialogReceiver=new CloseDialogReceiver();
		// Exits the app when system dialogs are closed with a "reason" extra; unregistered in
		// onDestroy.
		registerReceiver(closeDialogReceiver,
				new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	
	void startNotifyService(){

		// The package is set so that the service intent is explicit, which newer Android versions
		// require for startService.
		startService(new Intent("com.zl.daka.notify_plan").setPackage(getPackageName()));
	}
	
	/**
	 * Maps grid positions to screens. Position 1 is the only one started for a result, with
	 * request code 100. Positions outside 0 to 6 leave cls null and do nothing.
	 */
	void openActivity(int position){
		Class cls=null;
		switch (position) {
		case 0:// 考勤信息
			cls = CheckInStatisticalActivity.class;
			

			break;
		case 1:// 公告情况
			Intent intent=new Intent(this, NoticeActivity.class);
			startActivityForResult(intent,100);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case 2:// 系统设置
			cls = SettingActivity.class;
			
			break;
		case 3:// 购买服务
			cls = BuyServiceActivity.class;
			

			break;
		case 4:// 意见反馈
			cls = UserListActivity.class;
			
			break;
		case 5:// 更多
			cls = MoreActivity.class;
			
			break;
		case 6:
			cls = UserListActivity_.class;
			
			break;
		}
		if(null!=cls){
			startActivity(new Intent(this, cls));
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
	
	void onGridItemClick(int position){
		Class cls=null;
		// Positions 0 to 2 are the punch buttons and vibrate first; they map to sign-in, sign-out
		// and modeOutside.
		if (position < 3) {
			vibrate();
		}
		switch (position) {
		case 0:
			punch(modeSignIn);
			
			break;
		case 1:
			punch(modeSignOut);
			

			break;
		case 2:
			punch(modeOutside);
			

			break;

		// Positions 3 to 5 only pick a target activity; it is started below with the same slide
		// animation as openActivity.
		case 3:
			cls = PlanListActivity.class;
			
			break;
		case 4:
			cls = RecordActivity.class;
			

			break;
		case 5:
			cls = MoreActivity.class;
			

			break;
		}
		
		if(null!=cls){
			startActivity(new Intent(this, cls));
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
	
	void punch(int mode){
		if (modeBusy==mode) {
			new BusyToastThread(this).start();
		} else {//前三个按钮
			// onPause sets located to false, so after each resume a punch shows the "locating"
			// toast until the helper has a fix again.
			if(locator.located){
				if (modeOutside==mode) {//第三个按钮不发送坐标
					locator.reverseGeocodeCurrent(uiHandler);
				} else {
					Map<String,Object> position = locator.getLocationInfo();
					// The "point" entry is cast to HashMap and passed to PunchThread together with
					// the full location map.
					HashMap map = (HashMap) position.get("point");
					
					//显示打卡进度框
					showProgress(this, "正在打卡, 请稍后...");
					//打卡
					new PunchThread(this, map, position, mode).start();
				}
				
			}else{
				showToast("正在定位, 请稍后重试");
			}
			
		}		
	}
	
	/**
	 * Called from onCreate, from onNewIntent and from onResume when needRefresh is set; each call
	 * starts a new StatusLoadThread.
	 */
	void loadTodayStatus(){
		new StatusLoadThread(this).start();
	}

	final void updatePushAlias(int sign){					
		String ecode= PrefUtil.getString("ecode", "examplecorp");
		Set<String> tags=new HashSet<String>();
		// Sign 1 adds the tag ecode+"pm", any other sign adds ecode+"am"; for "examplecorp" and
		// sign 1 the tags are "examplecorppm" and the device id, with alias "examplecorp".
		if(sign==1){
			tags.add(ecode+"pm");
		}else{
			tags.add(ecode+"am");
		}
		tags.add(NetworkUtil.getDeviceId(this));
		
		// The company code is the alias; the am/pm tag and the device id are the tags.
		JPushInterface.setAliasAndTags(this,  ecode, tags);
	}

	/**
	 * A result with match == 1 shows the matched company and address with one OK button. Any other
	 * match value shows the time and address with note, match-plan and later buttons, whose
	 * listeners receive this same bundle. The dialogs are built on currentActivity, so they appear
	 * on whichever screen is current.
	 */
	void showPunchResultDialog(final Bundle result){
		if(result.getInt("match")==1){
			AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity).setTitle("外勤打卡成功")
					.setMessage("匹配到外勤计划\n企业: "+result.getString("company")
							+"\n地址: "+result.getString("address"))
					.setNegativeButton("确定", null);
			
			builder.show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity).setTitle("外勤打卡成功")
					.setMessage("时间: "+result.getString("checktime")+"\n地点: "+result.getString("address"))
					.setPositiveButton("添加备注", new AddNoteListener(this, result))
					.setNeutralButton("匹配计划", new MatchPlanListener(this, result))
					.setNegativeButton("以后再说", null);	
			builder.show();
			
		}
	}
	
	void handleStatusMessage(Message msg){
		initStubViews();
		// arg1 == 1 shows the message button and, while stubFlagF is 0, the vsmain5 tip. Any other
		// value hides the button and shows whatever tip initStubViews found.
		if(msg.arg1==1){
			btnMessage.setVisibility(View.VISIBLE);
			if(0==PrefUtil.getInt("stubFlagF", 0)){
				stubView= findViewById(R.id.vsmain5);
				stubView.setVisibility(View.VISIBLE);
				stubView.setOnClickListener(new StubFlagFListener(this));
			}
		}else{
			btnMessage.setVisibility(View.GONE);
			if(null!=stubView)
				stubView.setVisibility(View.VISIBLE);
		}

		Bundle s = msg.getData();
		serverTime=s.getLong("time");
		// tvTime is null only before the first status message, so the timer and clockTask are
		// scheduled once. Scheduling the same TimerTask twice would throw IllegalStateException.
		if(tvTime==null){
			clockTimer = new Timer();
			RelativeLayout.LayoutParams tview = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tview.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			tvTime = (TextView) findViewById(R.id.tvTime);
			
			tvTime.setLayoutParams(tview);
			// No initial delay, then repeats every 1000 ms.
			clockTimer.schedule(clockTask, 0, 1000);
		}
		if(!statusLoaded){
			// sign 1 draws only the morning badge, 2 only the afternoon badge, 3 both, and any
			// other value none. A toSign or offSign other than 1 makes that badge abnormal. For
			// example, sign 3 with toSign 1 and offSign 0 gives a normal morning and an abnormal
			// afternoon.
			int status=s.getInt("sign");
			if(s.getInt("sign")==1){//已上班
				showCheckTime(s.getString("toTime"), true,s.getInt("toSign")!=1);
			}else if(status==3){//已上下班
				showCheckTime(s.getString("toTime"), true,s.getInt("toSign")!=1);
				showCheckTime(s.getString("offTime"), false,s.getInt("offSign")!=1);
			}else if(status==2){//已下班
				showCheckTime(s.getString("offTime"), false,s.getInt("offSign")!=1);
			}
			statusLoaded=true;
		}
		
		// A positive "msgcount" switches the group button to the image with the tag.
		if(s.getInt("msgcount")>0){
			btnGroup.setImageResource(R.drawable.btn_homegrouptag_selector);
		}else{
			btnGroup.setImageResource(R.drawable.btn_togroup_selector);
		}
	}
	
	/**
	 * Created with the activity and cancelled with clockTimer in onDestroy.
	 */
	private TimerTask clockTask = new ClockTask(this);
	
	final void vibrate(){
		// The "vibrator" preference defaults to true; the pulse lasts 100 ms.
		if (PrefUtil.getBoolean("vibrator", true)) {
			//vibrator震动
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}
	}
	
	final void showCheckTime(String datetime, boolean isMorning, boolean abnormal){
		// Indices 0 to 9 hold the digit images, so a parsed digit selects its own image; index 10
		// is the badge background and 11 the separator. normalDigits is used for normal times and
		// abnormalDigits for abnormal ones.
		int[] normalDigits = new int[]{
				R.drawable.yzg0,
				R.drawable.yzg1,
				R.drawable.yzg2,
				R.drawable.yzg3,
				R.drawable.yzg4,
				R.drawable.yzg5,
				R.drawable.yzg6,
				R.drawable.yzg7,
				R.drawable.yzg8,
				R.drawable.yzg9,
				R.drawable.yzgbox,
				R.drawable.yzgfh,
			};
		
		int[] abnormalDigits = new int[]{
				R.drawable.yzr0,
				R.drawable.yzr1,
				R.drawable.yzr2,
				R.drawable.yzr3,
				R.drawable.yzr4,
				R.drawable.yzr5,
				R.drawable.yzr6,
				R.drawable.yzr7,
				R.drawable.yzr8,
				R.drawable.yzr9,
				R.drawable.yzrbox,
				R.drawable.yzrfh,
			};
		// The view is inflated with no parent, so its layout params are built and set by hand
		// below.
		View v = LayoutInflater.from(this).inflate(R.layout.item_checktime, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The morning badge sits 22 px from the left and is added only if none exists yet. Each
		// afternoon call removes the previous afternoon badge and adds the new one, centred.
		if(isMorning){//绝对间距
			params.setMargins(22, 0, 0, 0);//left,top,right,bottom
			v.setLayoutParams(params);
			if(null==amCheckView){
				amCheckView = (RelativeLayout)v;
				
				checkTimeWrap.addView(amCheckView);
			}
		}else{
			if(null!=pmCheckView){
				checkTimeWrap.removeView(pmCheckView);
			}
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			v.setLayoutParams(params);
			pmCheckView = (RelativeLayout)v;
			checkTimeWrap.addView(pmCheckView);
		}
		playAnimation(v);
		TextView hrh = (TextView)v.findViewById(R.id.tvHrh);
		TextView hrl =(TextView)v.findViewById(R.id.tvHrl);
		TextView fhhm =(TextView)v.findViewById(R.id.tvfhhm);
		TextView mth = (TextView)v.findViewById(R.id.tvMth);
		TextView mtl =(TextView)v.findViewById(R.id.tvMtl);
		TextView fhms =(TextView)v.findViewById(R.id.tvfhms);
		TextView ssh = (TextView)v.findViewById(R.id.tvSsh);
		TextView ssl =(TextView)v.findViewById(R.id.tvSsl);
		
		// split("") yields no leading empty element, so a blank is put in front: for "10:00:00"
		// d[1]="1", d[2]="0", d[4]="0", d[5]="0", d[7]="0", d[8]="0", and d[3] and d[6] are the colons.
		String[] d = (" " + datetime).split("");//10:00:00
		
		// datetime must be "HH:mm:ss"; a shorter string or a non-digit at a digit position throws
		// when parsed.
		if(abnormal){
			hrh.setBackgroundResource(abnormalDigits[Integer.parseInt(d[1])]);
			hrl.setBackgroundResource(abnormalDigits[Integer.parseInt(d[2])]);
			fhhm.setBackgroundResource(abnormalDigits[11]);
			mth.setBackgroundResource(abnormalDigits[Integer.parseInt(d[4])]);
			mtl.setBackgroundResource(abnormalDigits[Integer.parseInt(d[5])]);
			fhms.setBackgroundResource(abnormalDigits[11]);
			ssh.setBackgroundResource(abnormalDigits[Integer.parseInt(d[7])]);
			ssl.setBackgroundResource(abnormalDigits[Integer.parseInt(d[8])]);
			v.setBackgroundResource(abnormalDigits[10]);
		}else{
			hrh.setBackgroundResource(normalDigits[Integer.parseInt(d[1])]);
			hrl.setBackgroundResource(normalDigits[Integer.parseInt(d[2])]);
			fhhm.setBackgroundResource(normalDigits[11]);
			mth.setBackgroundResource(normalDigits[Integer.parseInt(d[4])]);
			mtl.setBackgroundResource(normalDigits[Integer.parseInt(d[5])]);
			fhms.setBackgroundResource(normalDigits[11]);
			ssh.setBackgroundResource(normalDigits[Integer.parseInt(d[7])]);
			ssl.setBackgroundResource(normalDigits[Integer.parseInt(d[8])]);
			v.setBackgroundResource(normalDigits[10]);
		}
		
	}
	
	private void playAnimation(View view){
		// Over 500 ms the badge shrinks from 1.5x, fades in from 0.1 alpha and slides in from 40
		// px left and 10 px up to its place.
		ScaleAnimation scale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f);
		// 透明度动画效果

		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		
		TranslateAnimation translate = new TranslateAnimation(-40,0,-10,0);

		AnimationSet anims = new AnimationSet(true);

		anims.addAnimation(translate);
		anims.addAnimation(scale);
		anims.addAnimation(alpha);
		anims.setDuration(500);
		view.startAnimation(anims);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent restarts paging at page 1 and reloads today's status.
		pageIndex=1;
		needReload=true;
		loadTodayStatus();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user, menu);
	
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_signOut:
			// The sign-out thread runs in the background while this screen opens LoginActivity and
			// finishes at once, without waiting for it.
			new Thread(new SignOutThread(this)).start();
			
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.menu_changePWD:
			startActivity(new Intent(this, ChangePWDActivity.class));
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
			
		default:
			break;
		}
		
		
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void finish(View view){
		
	}
	
	/**
	 * Shows white text on an opaque black background in the centre of the screen, in place of the
	 * default toast view.
	 */
	public void showToast(String msg){
		TextView tv=new TextView(this);
		tv.setBackgroundColor(0xff000000);
		tv.setTextColor(Color.WHITE);
		tv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setPadding(10, 5, 10, 5);		
		tv.setText(msg);
		Toast toast=new Toast(this);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		toast.show();
	}

	@Override
	public void onBackPressed(){
		// The first press shows a hint, sets exitPending and starts ExitThread with this activity.
		// A later press exits the app while exitPending is still set and exitCountdown is above
		// zero.
		if (exitPending && exitCountdown > 0) {
			MyApp.instance.exitApp();
			overridePendingTransition(0, 0);
		}else{
			Toast.makeText(this, "再按一次返回键关闭程序", 10).show();
			exitPending=true;
			new Thread(new ExitThread(this)).start();
		}
		
	}
	
	@Override
	protected void onResume() {
		isForeground=true;
		// The helper is fetched and started on each resume and stopped in onPause.
		locator=LocationHelper.getInstance(getApplicationContext());
		locator.start();
		if (needRefresh) {
			needReload = true;
			pageIndex = 1;
			loadTodayStatus();
			// The flag is cleared, so the reload runs once per request.
			needRefresh = false;
		}
		// Runs after any reload request, so the top buttons and the clock are set up on every
		// resume.
		setupTopMode();
		super.onResume();
	}

	private void startClock() {
		new ClockThread(this).start();
	}

	@Override
	protected void onPause() {
		DebugLog.log("main","pause");
		isForeground = false;
		// Cleared before stopping, so punch refuses to send a stale location after the next
		// resume.
		locator.located=false;
		locator.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// clockTimer exists only after the first status message, so both it and its task are
		// cancelled only then.
		if (clockTimer != null) {
			clockTask.cancel();
			clockTimer.cancel();
		}
		unregisterReceiver(messageReceiver);
		unregisterReceiver(closeDialogReceiver);
		super.onDestroy();
	}
	
	//关闭系统对话框时退出程序
	class CloseDialogReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only close-dialog broadcasts that carry a "reason" extra exit the app.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					MyApp.instance.exitApp();
				}

			}
		}
	}

}
