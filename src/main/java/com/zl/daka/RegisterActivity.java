/*
 * Validates a registration form on the UI thread and, if every field passes, submits it on a
 * background thread. submitRegistration checks each field in turn, shows a progress dialog and
 * starts registerTask. registerTask reads the field values and hands itself to
 * RegisterRequestThread, with results expected through registerHandler. Back navigation and
 * finish(View) both end in cancel.
 */
package com.zl.daka;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zl.daka.util.StringUtil;

/**
 * 用户注册
 * 
 */
public class RegisterActivity extends BaseActivity {
	private EditText userNameEdit;
	EditText fullNameEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private EditText phoneEdit;
	EditText companyEdit;
	private Button submitButton;
	private TextView protocolText;

	private final String loginPackage = "com.zl.daka.login";
	/** 注册任务 */
	RegisterTask registerTask = new RegisterTask();
	String[] tags = new String[] {};

	public Handler registerHandler = new RegisterHandler(this);

	public class RegisterTask implements Runnable {
		/**
		 * Gives RegisterRequestThread access to the activity through the task it receives.
		 */
		final RegisterActivity outer = RegisterActivity.this;
		String company, userName, role, password, phone;

		@Override
		public void run() {
			// These values are read after submitRegistration's isBlankAndTrim calls, which wrote
			// trimmed text back, so the password here is trimmed as well; the role is always fixed
			// to the administrator string.
			company = companyEdit.getText().toString().trim();
			userName = userNameEdit.getText().toString().trim();
			role = "管理员";// 设为管理员
			password = passwordEdit.getText().toString();
			phone = phoneEdit.getText().toString();

			new RegisterRequestThread(this).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		submitButton.setOnClickListener(new SubmitClickListener());
		confirmEdit.setOnKeyListener(new ConfirmKeyListener(this));
		protocolText.setOnClickListener(new ProtocolClickListener(this));

	}

	public void initViews() {
		companyEdit = (EditText) findViewById(R.id.etCompany);
		// The company field, the first one validated, gets focus when the screen opens.
		companyEdit.setFocusable(true);
		companyEdit.requestFocus();
		companyEdit.setFocusableInTouchMode(true);
		userNameEdit = (EditText) findViewById(R.id.etUserName);
		fullNameEdit = (EditText) findViewById(R.id.etFullName);
		passwordEdit = (EditText) findViewById(R.id.etPWD);
		confirmEdit = (EditText) findViewById(R.id.etConfirm);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		phoneEdit = (EditText) findViewById(R.id.etPhoneName);
		protocolText = (TextView) findViewById(R.id.protocol);
		protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// The user name doubles as the email address, which submitRegistration validates with
		// StringUtil.isEmail.
		userNameEdit.setHint(R.string.email_addr);
		hideSoftInput(findViewById(R.id.bodypanel));
	}

	/**
	 * 提交注册信息
	 */
	final void submitRegistration() {
		// Checks run in order, and the first failure shows its own message and returns without
		// starting a thread.
		if (isBlankAndTrim(companyEdit)) {
			showToast(R.string.error_register_company);
			return;
		}
		if (isBlankAndTrim(userNameEdit)) {
			showToast(R.string.error_register_userName);
			return;
		}
		if (isBlankAndTrim(fullNameEdit)) {
			showToast(R.string.error_register_fullName);
			return;
		}
		if (isBlankAndTrim(passwordEdit)) {
			showToast(R.string.error_register_password);
			return;
		} else {
			String pwd = passwordEdit.getText().toString().trim();
			// isBlankAndTrim has already trimmed the field, so " abc12 " becomes "abc12", which
			// has 5 characters and is rejected.
			if (pwd.length() < 6) {
				showToast(R.string.error_register_passwordtooshort);
				return;
			}
		}

		if (isBlankAndTrim(confirmEdit)) {
			showToast(R.string.error_register_confirm);
			return;
		} else {// 需要判断密码和确认密码是否一致，不一致时错误提示
			String password = passwordEdit.getText().toString().trim();
			String confirm = confirmEdit.getText().toString().trim();
			if (!password.equals(confirm)) {
				showToast(R.string.error_register_different);
				return;
			}
		}
		if (!StringUtil.isEmail(userNameEdit.getText().toString())) { // 检查email地址
			showToast("Email地址不正确");
			return;
		}

		String phone = phoneEdit.getText().toString();
		if ("".equals(phone)) {
			showToast("请填写联系电话");
        	return;
        }
		// The phone is not trimmed; it passes when either StringUtil.isMobile or
		// StringUtil.isPhone accepts it.
		if(!StringUtil.isMobile(phone) && !StringUtil.isPhone(phone)) {
			showToast("联系电话格式不正确");
        	return;
        }

		showProgress(this, "正在提交信息...");

		// The same registerTask instance is reused for every submission.
		new Thread(registerTask).start();
	}

	private class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			submitRegistration();
		}
	}

	/**
	 * Returns true for empty or whitespace-only input and leaves that field as it is; otherwise it
	 * writes the trimmed text back into the field and returns false.
	 */
	public boolean isBlankAndTrim(EditText editText) {// 检测输入框是否为空

		String inputText = editText.getText().toString().trim();
		if ("".equals(inputText)) {
			return true;
		}
		editText.setText(inputText);
		return false;
	}

	/** 取消完成 */
	public void cancel(View backImageView) {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back press, like finish(View), goes through cancel, which calls the plain
		// super.finish().
		cancel(companyEdit);
	}

	@Override
	public void finish(View backImageView) {
		cancel(backImageView);
	}
}
