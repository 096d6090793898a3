/*
 * Collects an account, which must be a mobile number or an email, plus a name and an optional
 * password. After checking them, it sends a new member to the server on a background thread. The
 * thread reports through handler: 1 means saved, 3 means refused with the server's text, and 2
 * means an exception. The progress dialog is hidden for any of them. Both a successful save and
 * leaving return to the user list.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.zl.daka.model.Member;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.StringUtil;

public class UserAddActivity extends BaseActivity {
	
	EditText workNumberInput;
	EditText nameInput;
	EditText pwdInput;
	Member user;
	ImageView submitButton;
	String workNumber;
	String userName;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useradd);
		initViews();
		currentActivity = this;
	}
	
	protected void initViews() {
		workNumberInput = (EditText) findViewById(R.id.etWorkNumber);
		nameInput = (EditText) findViewById(R.id.etName);
		pwdInput = (EditText) findViewById(R.id.etPwd);
		submitButton = (ImageView) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		pwdInput.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Submits on the Enter key-down only, and returns false so the key still reaches
				// the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					submit();
				}
				return false;
			}
		});
	}
	
	final void submit() {
		workNumber = workNumberInput.getText().toString().trim();
		userName = nameInput.getText().toString().trim();
		password = pwdInput.getText().toString();

		// The checks run in order and stop at the first failure. A password of 1 to 5 characters
		// is rejected, but an empty one passes and is replaced by a fixed default below.
		if (StringUtil.isEmpty(workNumber)) {
			showToast("请填写手机号或Email");
		} else if (StringUtil.isEmpty(userName)) {
			showToast("请填写用户姓名");
		} else if (password.length() > 0 && password.length() < 6) {
			showToast("密码长度不能小于6位");
		} else if (StringUtil.isMobile(workNumber) || StringUtil.isEmail(workNumber)) {
			showProgress(currentActivity, "正在保存,请稍后...");
			// user is created once and reused when a save is retried after a refusal.
			if (user == null) {
				user = new Member();
			}
			// Account and name go into avatar and nickname respectively.
			user.setAvatar(workNumber);
			user.setNickname(userName);
			user.setPassword(password.equals("") ? "111111" : password);
			saveUser();
		} else {
			showToast("不是有效的手机号或Email");
		}
	};
	
	private void saveUser() {
		Thread t = new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ResultBean info = ApiClient.INSTANCE.addUser(user);
					// A null reply counts as not ok.
					if ("ok".equals(info != null ? info.getStatus() : "fail")) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.obj = info.getInfo();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		};
		t.start();
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case 1:
				showToast("保存成功");
				finish(null);
				break;
				
			case 2:
				showToast("保存失败");
				break;
				
			case 3:
				showToast(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void finish(View v) {
		// Opens the user list before finishing, so both saving and going back land there.
		startActivity(new Intent(this, UserListActivity.class));
		super.finish();
	}
}
