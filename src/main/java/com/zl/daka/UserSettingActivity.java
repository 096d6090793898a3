/*
 * Shows one user's settings as read from the server. The times are display-only text. A push
 * switch writes each change back to the server, and a vibrate switch is kept only in local
 * preferences. Reads and writes run as SettingsTask threads that report through handler.
 * pushEnabled holds the last value the server confirmed, so that a failed write can turn the
 * switch back.
 */
package com.zl.daka;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;
import com.zl.daka.view.DragTabView;

public class UserSettingActivity extends BaseActivity {

	private TextView amTime;
	private TextView pmTime;
	private TextView amAlterTime;
	private TextView pmAlterTime;
	private DragTabView pushSwitch;
	private DragTabView vibrateSwitch;
	private ImageView submitButton;
	SettingsTask settingsTask;
	/**
	 * Mode values checked in run() and in handler.
	 */
	private final int modeRead = 1;
	private final int modeWrite = 2;
	int pushEnabled;
	String ecode;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersetting);
		currentActivity = this;
		initViews();
		initListeners();
		// loadSettings has to follow initListeners, which reads ecode and userId from preferences.
		loadSettings();
	}

	private void initListeners() {
		ecode = PrefUtil.getString("ecode", null);
		userId = PrefUtil.getString("userId", null);
		pushSwitch.setOnOpenedListener(new DragTabView.OnOpenedListener() {
			public void onOpen() {
				// A tap has already turned the switch over, so its new state is the value requested.
				settingsTask = new SettingsTask(ecode, pushSwitch.getState(), userId, modeWrite);
				new Thread(settingsTask).start();
			}
		});
		vibrateSwitch.setOnOpenedListener(new DragTabView.OnOpenedListener() {
			public void onOpen() {
				// The vibrate choice is stored at once as a boolean, where state 1 means on.
				PrefUtil.putBoolean("vibrator", vibrateSwitch.getState() == 1);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the same vibrate value again and sends nothing to the server.
				PrefUtil.putBoolean("vibrator", vibrateSwitch.getState() == 1);
			}
		});
	}

	protected void initViews() {
		super.init();
		amTime = (TextView) findViewById(R.id.tvAMTime);
		pmTime = (TextView) findViewById(R.id.tvPMTime);
		amAlterTime = (TextView) findViewById(R.id.tvAMAlterTime);
		pmAlterTime = (TextView) findViewById(R.id.tvPMAlterTime);
		pushSwitch = (DragTabView) findViewById(R.id.dtPush);
		vibrateSwitch = (DragTabView) findViewById(R.id.dtVibrate);
		submitButton = (ImageView) findViewById(R.id.btnSubmit);
	}

	public void loadSettings() {
		// Each request replaces settingsTask, and handler reads the mode of the latest one.
		settingsTask = new SettingsTask(ecode, userId, modeRead);
		new Thread(settingsTask).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void restoreSettings(Bundle bundle) {
		amTime.setText(bundle.getString("am"));
		pmTime.setText(bundle.getString("pm"));
		amAlterTime.setText(bundle.getString("alterAM"));
		pmAlterTime.setText(bundle.getString("alterPM"));
		pushSwitch.setState(bundle.getInt("pushenable"));
		// Vibrate defaults to on when it was never stored.
		vibrateSwitch.setState(!PrefUtil.getBoolean("vibrator", true) ? 0 : 1);
		pushEnabled = pushSwitch.getState();
		// The loaded push value is also cached under pushable and becomes the confirmed value.
		PrefUtil.putInt("pushable", pushEnabled);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast(msg.obj.toString());
				break;
			case 2:
				restoreSettings(msg.getData());
				break;
			case 3:
				showToast("保存成功");
				if (settingsTask != null) {
					// On success, the value the write sent becomes the confirmed one, in
					// preferences and on the switch.
					pushEnabled = settingsTask.pushEnabled;
					PrefUtil.putInt("pushable", pushEnabled);
					pushSwitch.setState(pushEnabled);
				}
				break;
			case 4:
				showToast("保存失败,稍后重试");
				if (settingsTask != null) {
					if (settingsTask.mode == modeWrite) {
						// A failed write turns the switch back to the last stored value.
						PrefUtil.putInt("pushable", pushEnabled);
						pushSwitch.setState(pushEnabled);
					}
				}
				break;
			case 5:
				// An exception in the task is handled like code 4.
				showToast("保存失败,稍后重试");
				if (settingsTask != null) {
					if (settingsTask.mode == modeWrite) {
						PrefUtil.putInt("pushable", pushEnabled);
						pushSwitch.setState(pushEnabled);
					}
				}
				break;
			}
		};
	};

	class SettingsTask implements Runnable {
		public String ecode;
		public int mode;
		public int pushEnabled;
		public String userId;

		public SettingsTask(String ecode, String userId, int mode) {
			this.ecode = ecode;
			this.mode = mode;
			this.userId = userId;
		}

		public SettingsTask(String ecode, int pushEnabled, String userId, int mode) {
			this.ecode = ecode;
			this.pushEnabled = pushEnabled;
			this.userId = userId;
			this.mode = mode;
		}

		@Override
		public void run() {
			// msg goes out only if the call throws, as code 5.
			Message msg = handler.obtainMessage();
			try {
				if (mode == modeRead) {
					ApiClient.INSTANCE.getUserSettings(ecode, userId, handler);
				} else {
					ApiClient.INSTANCE.updatePushEnabled(ecode, userId, pushEnabled, handler);
				}
			} catch (Exception e) {
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}
}
