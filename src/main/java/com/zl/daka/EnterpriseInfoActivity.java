/*
 * Shows the HTML text from the starting intent's "info" extra in a single text view.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class EnterpriseInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entinfo);
		currentActivity = this;
		showInfo();
	}
	
	/**
	 * Reads the extra once, at creation. Html.fromHtml renders its tags as styled text.
	 */
	protected void showInfo() {
		Intent startIntent = getIntent();
		String info = startIntent.getStringExtra("info");
		TextView textView = (TextView) findViewById(R.id.info);
		textView.setText(Html.fromHtml(info));
	}

	@Override
	public void finish(View view) {
		super.finish();
	}

}
