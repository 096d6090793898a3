/*
 * A notice screen: onCreate sets the layout, finds the submit image and button, title, content and
 * tag views, and binds listeners before calling super.onCreate. Both submit views share one
 * NoticeClickListener, and the tag view gets a NoticeTagListener.
 */
package com.zl.daka;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zl.daka.model.Habit;

public class NoticeActivity extends BaseActivity {

	TextView titleView;
	TextView contentView;
	private TextView tagView;
	private ImageView submitImage;
	private Button submitButton;
	Habit notice;
	int selected = 0;
	private View.OnClickListener clickListener = new NoticeClickListener(this);
	Handler handler = new NoticeHandler(this);
	/**
	 * A public static code of 372 that other classes can compare against.
	 */
	public static int requestCode = 372;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice);
		initViews();
		bindListeners();
		// Called last, after the layout and listeners are already in place.
		super.onCreate(savedInstanceState);
	}
	
	protected void initViews() {
		submitImage = (ImageView) findViewById(R.id.submit);
		submitButton = (Button) findViewById(R.id.submit2);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		tagView = (TextView) findViewById(R.id.tag);
		View layout = findViewById(R.id.bodypanel);
		hideSoftInput(layout);
	}
	
	private void bindListeners() {
		tagView.setOnClickListener(new NoticeTagListener(this));
		submitImage.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}

}
