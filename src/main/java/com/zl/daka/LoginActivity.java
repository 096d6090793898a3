/*
 * Login screen that checks its input, sends requests on background threads and handles every reply
 * on the main thread through one Handler. initState either restores the saved company name or
 * calls loadEcodes, whose JSON reply arrives as what 0x001 and fills the company dropdown and its
 * validator. login checks the network and the fields, then starts a LoginTask. A successful login
 * also arrives as 0x001 but without a JSONObject; it saves the user data through PrefUtil and
 * opens MainActivity. loginTask works as a busy flag: it is set when a request starts and cleared
 * by every message the Handler gets.
 */
package com.zl.daka;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.AutoCompleteTextView.Validator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zl.daka.adapter.EcodeAdapter;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.NetworkUtil;
import com.zl.daka.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Set as the action of the intent that opens RegisterActivity.
	 */
	private final String registerAction = "com.zl.daka.register";
	private Button registerButton;
	private EditText userNameEdit, passwordEdit;
	private Button loginButton;
	ProgressDialog progressDialog;
	// 全局Context
	Context context;

	// 异步任务,用于提交登录信息
	LoginTask loginTask;
	// 企业名称下拉列表的adapter
	EcodeAdapter ecodeAdapter;
	AutoCompleteTextView ecodeEdit;
	InputMethodManager inputMethodManager;
	/**
	 * Starts empty and is replaced by the names from each ecode list reply; the validator reads
	 * this field on every check, so it always uses the newest list.
	 */
	String[] ecodeNames = new String[0];
	// 当前实例对象
	public static LoginActivity instance;

	// 主线程Handler,处理网络请求的结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog and clears loginTask, the ecode list
			// reply included, so a new login can start afterwards.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			loginTask = null;
			switch (msg.what) {
			case 0x001:
				// 登录成功也是1, 企业名称列表带JSONObject
				if (msg.obj instanceof JSONObject) {
					handleEcodeResponse((JSONObject) msg.obj);
					break;
				}
				// Login data comes in the message's Bundle. isLogin is set to 1 to mark the
				// session before MainActivity opens, and finish takes this screen off the back
				// stack.
				Bundle data = msg.getData();
				PrefUtil.putString("userId", data.getString("userId"));
				PrefUtil.putString("name", data.getString("name"));
				PrefUtil.putInt("isHead", data.getInt("isHead"));
				PrefUtil.putString("ecode", data.getString("ecode"));
				PrefUtil.putInt("signId", data.getInt("signId"));
				PrefUtil.putString("ecodeName", data.getString("ecodeName"));
				PrefUtil.putString("userName", userNameEdit.getText().toString().trim());
				PrefUtil.putInt("isLogin", 1);
				startActivity(new Intent(context, MainActivity.class));
				finish();
				break;
			// For -1 the text shown comes from the Bundle under the key "msg".
			case -1:// 登录失败
				Toast.makeText(getApplicationContext(), msg.getData().getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			// Sent by loadEcodes and LoginTask when their request throws.
			case 0x002:
				Toast.makeText(getApplicationContext(), "无法连接服务器",
						Toast.LENGTH_SHORT).show();
				break;
			case 0x003:
				Toast.makeText(getApplicationContext(), "Ecode码不存在",
						Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		initState();
		bindListeners();
		instance = this;
		// Registers this device with the push service under a fixed alias and no tags.
		JPushInterface.setAliasAndTags(this, "troila", null);
	}

	/**
	 * 点击登录按钮时进入到如下流程，包括网络检查，
	 * 企业名称非空检查，用户名、密码非空检查
	 * 弹出登录进程条等
	 */
	final void login() {
		// 检查网络
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(getApplicationContext(),
					"亲，您手机还没连网哦,请检查网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 检查企业名称填了没
			if ("".equals(ecodeEdit.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(),
						"请输入企业名称", Toast.LENGTH_SHORT).show();
			} else {
				// 检查用户名密码填了没
				if ("".equals(userNameEdit.getText().toString().trim())
						|| "".equals(passwordEdit.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "用户名和密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// 弹出登录进程条,如果已经存在者不作处理
					if (loginTask == null) {
						loginTask = new LoginTask();
						new Thread(new LoginTask()).start();
						progressDialog = ProgressDialog.show(context, null,
								"正在验证...", true, true);
					}
				}
			}
		}
	}

	/**
	 * 处理接受到的ecode码验证的响应 解析从服务器获得的json,并添加到企业名称输入框的下拉菜单
	 * 
	 * @param response
	 *            从服务器上接受的json对象
	 */
	final void handleEcodeResponse(JSONObject response) {
		try {
			// The reply is read as a "head" object holding "code" and a "content" array of objects
			// holding "ecodeName". Only code 1 changes the list, and any parse error is logged and
			// leaves the dropdown as it was.
			JSONObject head = response.getJSONObject("head");
			int code = head.getInt("code");
			if (code == 1) {
				JSONArray array = response.getJSONArray("content");
				ecodeNames = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					ecodeNames[i] = item.getString("ecodeName");
				}
				ecodeAdapter = new EcodeAdapter(context,
						android.R.layout.simple_dropdown_item_1line, ecodeNames);
				ecodeEdit.setAdapter(ecodeAdapter);
				// 校验输入的企业名称
				ecodeEdit.setValidator(new Validator() {
					@Override
					public boolean isValid(CharSequence charSequence) {
						boolean isExists = false;
						for (String str : ecodeNames) {
							if (str.equals(charSequence.toString())) {
								isExists = true;
								break;
							}
						}
						return isExists;
					}

					@Override
					public CharSequence fixText(CharSequence invalidText) {
						return "";
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化应用的状态,企业名称从上次记录的状态中得到,
	 * 没有记录时从网络加载下拉菜单内容
	 */
	private void initState() {
		context = this;
		// isLogin is written only when absent, so a value saved earlier, such as 1 after a login,
		// is kept.
		if (!PrefUtil.contains("isLogin"))
			PrefUtil.putInt("isLogin", -1);
		String ecodeName = PrefUtil.getString("ecodeName", "");
		// With no saved name the list is fetched. With a saved name no list is loaded, so no
		// dropdown or validator is set, and Enter only hides the keyboard.
		if (ecodeName.equals("")) {
			loadEcodes();
		} else {
			ecodeEdit.setText(PrefUtil.getString("ecodeName", ""));
			ecodeEdit.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					return false;
				}
			});
		}
	}

	/**
	 * 从网络获取企业Ecode列表
	 */
	final void loadEcodes() {
		// ApiClient is given the handler to post its reply to; any exception is turned into
		// message 0x002.
		Thread thread = new Thread() {
			public void run() {
				try {
					ApiClient.INSTANCE.listEcodes(handler);
				} catch (Exception e) {
					handler.sendEmptyMessage(0x002);
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * 绑定监听器,包括登录按钮点击监听,
	 * 注册按钮点击监听,密码输入框键盘回车监听
	 */
	private void bindListeners() {
		loginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		registerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// The login screen finishes once registration opens, so it does not stay behind on
				// the back stack.
				intent.setAction(registerAction);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		});
		// 密码输入框按下回车自动提交
		passwordEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey fires for both key down and key up; only key down logs in, since a reply
				// that arrives between the two clears loginTask.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					login();
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
	}

	private void initViews() {
		registerButton = (Button) findViewById(R.id.btnRegister);
		ecodeEdit = (AutoCompleteTextView) findViewById(R.id.etEcode);
		userNameEdit = (EditText) findViewById(R.id.etUserName);
		passwordEdit = (EditText) findViewById(R.id.etPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
	}

	/**
	 * 恢复时检查网络连接
	 */
	@Override
	protected void onResume() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(),
					"亲，您手机还没连网哦", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	/**
	 * Runs on a worker thread. It reads the input fields directly and sends them with the device's
	 * MAC address, its device id and 0; the reply comes back through handler.
	 */
	class LoginTask implements Runnable {
		private LoginTask() {}

		@Override
		public void run() {
			try {
				ApiClient.INSTANCE.login(
						ecodeEdit.getText().toString().trim(),
						userNameEdit.getText().toString().trim(),
						passwordEdit.getText().toString().trim(),
						NetworkUtil.getMacAddress(context),
						NetworkUtil.getDeviceId(context), 0, handler);
			} catch (Exception e) {
				// 2 equals 0x002, so a failed request shows the cannot-connect toast.
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}
}
