/*
 * A "more" screen whose menu entries open other activities, check for updates, load company
 * information, or log out. onCreate publishes the activity through the static instance and
 * currentActivity, then builds the menu. The stored "isHead" preference decides which entry is
 * shown: -1 shows the company info entry, and any other value shows the settings button. Every
 * click goes through one MenuClickListener switch, and company information is fetched on a worker
 * thread that reports to handler.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

public class MoreActivity extends BaseActivity {

	/**
	 * Set in onCreate and not cleared in this class.
	 */
	public static MoreActivity instance = null;
	private TextView changePwdView;
	private TextView entInfoView;
	private TextView logoutView, aboutView, updateView, feedbackView;
	private TextView setButton;
	/**
	 * Receives the result of getCompanyInit from InfoLoadTask.
	 */
	private Handler handler = new MoreHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		currentActivity = this;
		instance = this;
		initViews();
	}

	protected void initViews() {
		super.init();
		MenuClickListener btnListener = new MenuClickListener();

		changePwdView = (TextView) this.findViewById(R.id.changePwd);
		logoutView = (TextView) this.findViewById(R.id.logout);
		
		aboutView = (TextView) this.findViewById(R.id.about);
		
		updateView = (TextView) this.findViewById(R.id.tvUpdate);
		feedbackView = (TextView) this.findViewById(R.id.tvFeedback);
		
		// Defaults to 1, so a missing preference shows the settings button. Only the branch taken
		// assigns its view; the other field stays null.
		int isHead = PrefUtil.getInt("isHead", 1);
		if (isHead != -1) {
			findViewById(R.id.llSet).setVisibility(View.VISIBLE);
			setButton = (TextView) this.findViewById(R.id.btnSet);
			setButton.setOnClickListener(btnListener);
		} else {
			findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
			entInfoView = (TextView) this.findViewById(R.id.entInfo);
			entInfoView.setOnClickListener(btnListener);
		}

		updateView.setOnClickListener(btnListener);
		changePwdView.setOnClickListener(btnListener);
		feedbackView.setOnClickListener(btnListener);
		logoutView.setOnClickListener(btnListener);
		aboutView.setOnClickListener(btnListener);
	}

	private void checkUpdate() {
		showProgress(this, "正在检查更新,请稍等...");
		// The listener registered next receives this activity's update result; the progress dialog
		// is shown first.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
	}
	
	/**
	 * LogoutTask runs in the background while local state is cleared at once without waiting for
	 * it: preferences are reset, MainActivity.instance is finished (so it must be non-null), the
	 * login screen starts, and this screen closes.
	 */
	final void logout() {
		new Thread(new LogoutTask(this)).start();

		PrefUtil.resetDefaults();
		MainActivity.instance.finish();
		this.startActivity(new Intent(this.currentActivity,
				LoginActivity.class));
		this.currentActivity.finish();
	}

	class MenuClickListener implements View.OnClickListener {
		final MoreActivity outer = MoreActivity.this;

		/**
		 * Reused by every click; only the launch cases assign it.
		 */
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.entInfo:
				loadInfo();
				break;

			case R.id.btnSet:
				intent = new Intent(currentActivity, UserSettingActivity.class);
				startActivity(intent);
				break;

			case R.id.changePwd:
				intent = new Intent(currentActivity, ChangePWDActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case R.id.tvFeedback:
				intent = new Intent(currentActivity, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.tvUpdate://检查更新
				checkUpdate();
				break;
			case R.id.about:
				intent = new Intent(currentActivity, AboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case R.id.logout:
				// Logout only happens through LogoutConfirmListener on the positive button; the
				// negative button just closes the dialog.
				new AlertDialog.Builder(currentActivity)
				.setTitle("提示")
				.setMessage("您要退出打卡助手吗？")
				.setPositiveButton("确定", new LogoutConfirmListener(this))
				.setNegativeButton("取消", null).show();
				break;
			}
		}
	}

	public void loadInfo() {
		showProgress(currentActivity, "加载信息..");

		// A missing "ecode" is passed on as null.
		String ecode = PrefUtil.getString("ecode", null);
		Thread fetchInfoThread = new Thread(new InfoLoadTask(ecode));
		fetchInfoThread.start();
	}

	private class InfoLoadTask implements Runnable {
		private String ecode;

		public InfoLoadTask(String ecode) {
			this.ecode = ecode;
		}

		@Override
		public void run() {
			// Runs on the worker thread; the result goes to the activity's handler.
			ApiClient.INSTANCE.getCompanyInit(ecode, handler);
		}
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}
}
