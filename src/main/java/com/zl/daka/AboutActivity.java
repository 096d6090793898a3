/*
 * Shows the about screen, and closes it when the View-taking finish handler fires.
 */
package com.zl.daka;

import android.os.Bundle;
import android.view.View;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Stores this screen in the inherited currentActivity field.
		currentActivity = this;
	}

	@Override
	public void finish(View view) {
		super.finish();
	}
}
