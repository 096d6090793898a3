/*
 * Holds a feedback text field and two submit views, an image and a button, which share one
 * FeedbackSubmitListener. Replies are handled by FeedbackHandler.
 */
package com.zl.daka;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedbackActivity extends BaseActivity {

	TextView contentView;
	private ImageView submitIcon;
	private Button submitButton;
	/**
	 * Created with the instance, before onCreate, so bindListeners can attach it to both views.
	 */
	private View.OnClickListener clickListener = new FeedbackSubmitListener(this);
	Handler handler = new FeedbackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and the view lookups run before super.onCreate here.
		setContentView(R.layout.activity_feedback);
		initViews();
		bindListeners();
		currentActivity = this;
		super.onCreate(savedInstanceState);
	}
	
	protected void initViews() {
		contentView = (TextView) findViewById(R.id.content);
		submitIcon = (ImageView) findViewById(R.id.submit);
		submitButton = (Button) findViewById(R.id.submit2);
		hideSoftInput(findViewById(R.id.bodypanel));
	}
	
	private void bindListeners() {
		submitIcon.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void finish(View view) {
		super.finish();
	}
}
