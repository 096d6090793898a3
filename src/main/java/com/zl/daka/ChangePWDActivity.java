/*
 * Checks the old, new and confirmation passwords on the main thread, then sends the change request
 * on a worker thread. The request uses userId and ecode read from PrefUtil. ApiClient delivers the
 * reply to ChangePWDHandler. Any exception from the request sends message 3 to that handler
 * instead. passwordDialog is opened before the thread starts and is not closed in this class.
 */
package com.zl.daka;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.io.IOException;

import org.json.JSONException;

public class ChangePWDActivity extends BaseActivity {
	SubmitClickListener submitListener;
	private EditText oldPwdEdit, newPwdEdit, confirmEdit;
	private ImageView submitButton;
	/**
	 * Shown indeterminate and not cancelable, so the user cannot dismiss it while the request
	 * runs.
	 */
	ProgressDialog passwordDialog;
	private Handler handler = new ChangePWDHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		currentActivity = this;
		initViews();
		bindListeners();
	}

	public void initViews() {
		oldPwdEdit = (EditText) findViewById(R.id.etPassword);
		newPwdEdit = (EditText) findViewById(R.id.etNewPassword);
		confirmEdit = (EditText) findViewById(R.id.etConfirm);
		submitButton = (ImageView) findViewById(R.id.btnSubmit);
		hideSoftInput(findViewById(R.id.bodypanel));
	}

	public void bindListeners() {
		submitListener = new SubmitClickListener();
		submitButton.setOnClickListener(submitListener);
		// The confirmation field gets its own key listener, ChangePWDKeyListener.
		confirmEdit.setOnKeyListener(new ChangePWDKeyListener(this));
	}

	public void back(View view) {
		finish();
	}

	final void submitChangePwd() {
		// The checks run in order and stop at the first failure with a toast. So a new password of
		// 5 characters fails the length check before it is ever compared with the old one.
		if ("".equals(oldPwdEdit.getText().toString())) {
			showToast("请输入旧密码");
			return;
		}
		if ("".equals(newPwdEdit.getText().toString())) {
			showToast("请输入新密码");
			return;
		}
		if (newPwdEdit.getText().toString().length() < 6) {
			showToast("密码至少6位");
			return;
		}
		if (newPwdEdit.getText().toString()
				.equals(oldPwdEdit.getText().toString())) {
			showToast("新密码和旧密码相同");
			return;
		}
		if (!newPwdEdit.getText().toString()
				.equals(confirmEdit.getText().toString().trim())) {
			showToast("两次密码不一致");
			return;
		}

		passwordDialog = ProgressDialog.show(ChangePWDActivity.this, "修改密码",
				"正在提交...", true, false);
		// The passwords are read and trimmed here on the main thread and handed to the runnable.
		// The worker thread never touches the views. The argument order is userId, ecode, old,
		// new.
		Thread thread = new Thread(
				new ChangePwdRunnable(PrefUtil.getString("userId", null),
						PrefUtil.getString("ecode", null), oldPwdEdit
								.getText().toString().trim(), newPwdEdit
								.getText().toString().trim()));
		thread.start();

	}

	private class ChangePwdRunnable implements Runnable {
		private String newPwd, oldPwd, userId, ecode;

		public ChangePwdRunnable(String userId, String ecode,
				String oldPwd, String newPwd) {
			this.userId = userId;
			this.ecode = ecode;
			this.oldPwd = oldPwd;
			this.newPwd = newPwd;
		}

		@Override
		public void run() {
			try {
				ApiClient.INSTANCE.changePassword(userId, ecode, oldPwd,
						newPwd, handler);
			} catch (JSONException e) {
				// All three catch clauses send the same failure code, 3.
				handler.sendEmptyMessage(3);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(3);
				e.printStackTrace();
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void finish(View view) {
		super.finish();
	}

	private class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			submitChangePwd();
		}

	}
}
