/*
 * Shared base for the app's screens: it caches the input method manager on create. On each resume
 * it makes sure PrefUtil is initialized, reports the resume to MobclickAgent and registers
 * currentActivity with MyApp.instance, and onDestroy removes this activity again. Starting and
 * finishing activities play slide animations, and one progress dialog is kept for showProgress and
 * hideProgress. Subclasses must assign currentActivity before onResume runs, since both
 * registration and the 403 dialog use it.
 */
package com.zl.daka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zl.daka.util.MyApp;
import com.zl.daka.util.PrefUtil;

public abstract class BaseActivity extends Activity {
	public InputMethodManager inputMethodManager;

	protected Activity currentActivity;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void init() {

	}

	public void hideSoftInput(View view) {
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so the preferences are ready by the time a subclass's own
		// onResume continues past its super call.
		if (!PrefUtil.isInitialized()) {
			PrefUtil.init(getApplicationContext());
		}
		super.onResume();
		MobclickAgent.onResume(this);
		// If left null, the activity is never added to MyApp's list, though onDestroy still asks
		// to remove it.
		if (currentActivity != null) {
			MyApp.instance.addActivity(currentActivity);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyApp.instance.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	// Shows the text itself, or the string resource when given an Integer id
	public void showToast(Object message) {
		// A null argument throws on toString.
		if (!(message instanceof Integer)) {
			Toast.makeText(getApplicationContext(), message.toString(),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), getString((Integer) message),
					Toast.LENGTH_SHORT).show();
		}
	}

	public abstract void finish(View view);

	public void showProgress(Context context, String msg) {
		// Built once with the first context passed; later calls reuse that dialog, so their
		// context argument is ignored and only the message changes.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public class MessageHandler extends Handler {
		final BaseActivity outer = BaseActivity.this;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// A 403 message shows an alert over currentActivity with msg.obj's text and a confirm
			// button handled by LogoutClickListener. It then falls through to default, and every
			// message reaches super.handleMessage.
			case 403:
				AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				builder.setTitle("提示");
				builder.setMessage(msg.obj.toString());
				builder.setPositiveButton("确定", new LogoutClickListener(this));
				builder.show();
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
