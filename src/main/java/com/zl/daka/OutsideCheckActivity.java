/*
 * Lists one user's field check-in places, passed in the "list" extra, under a title of the user
 * name and the first place's date part. The adapter runs in auditor mode when the stored "isHead"
 * is -1 or the intent's flags equal typeCode. onNewIntent writes a returned "pid" into the
 * selected place's planId, and unbinding a plan goes through a confirmation dialog and then
 * UnbindPlanThread. selectedIndex is the shared index of the current row.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zl.daka.adapter.OutsideAdapterBase;
import com.zl.daka.model.Place;
import com.zl.daka.util.PrefUtil;

import java.util.ArrayList;

public class OutsideCheckActivity extends BaseActivity {

	private TextView titleView;
	private Button mapButton;
	private ListView listView;
	ArrayList items;
	OutsideAdapterBase adapter;
	String title;
	int selectedIndex;
	/**
	 * These three codes are compared against intent flags, not used as activity request codes.
	 */
	public static int requestEdit = 1030;
	public static int requestCode = 1031;
	public static int typeCode = 1032;
	Handler handler = new OutsideHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outside);
		currentActivity = this;
		initViews();
		loadItems();
	}
	
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.titleName);
		mapButton = (Button) findViewById(R.id.btnmap);
		mapButton.setOnClickListener(new MapButtonListener(this));
		listView = (ListView) findViewById(R.id.tvlist);
	}
	
	private void loadItems() {
		Intent parentIntent = getIntent();
		items = (ArrayList) parentIntent.getSerializableExtra("list");

		// Reads the first place, so an empty list throws here, and the date-time must have at
		// least 10 characters for substring(0, 10).
		title = parentIntent.getStringExtra("user") + "（"
				+ ((Place) items.get(0)).getDateTime().substring(0, 10) + "）";
		titleView.setText(title);

		// Only -1 counts, so the default of 0 means a missing preference is not an auditor unless
		// the flags say so.
		boolean isAuditor = PrefUtil.getInt("isHead", 0) == -1 || parentIntent.getFlags() == typeCode;
		adapter = new OutsideListAdapter(this, this, items, isAuditor);
		listView.setAdapter(adapter);
		
		AdapterView.OnItemClickListener listener = new OutsideItemClickListener(this);
		listView.setOnItemClickListener(listener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent whose flags equal requestCode updates anything. It writes "pid" into the
		// planId of the selected place, and selectedIndex starts at 0.
		if (intent.getFlags() == OutsideCheckActivity.requestCode && selectedIndex >= 0) {
			((Place)items.get(selectedIndex)).setPlanId(intent.getStringExtra("pid"));
			// Redraws the list so the changed planId shows in its row.
			adapter.notifyDataSetChanged();
		}
		super.onNewIntent(intent);
	}
	
	protected void unbindPlan(String planId) {
		// The progress dialog is shown before the thread starts and stays up while it runs.
		showProgress(this, "正在加载,请稍后...");
		new UnbindPlanThread(this, planId).start();
	}

	final void confirmUnbind(final String planId) {
		// Only the positive button passes planId on to UnbindConfirmListener; cancelling just
		// closes the dialog.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定解除外勤计划关联吗？")
				.setPositiveButton("确定", new UnbindConfirmListener(this, planId))
				.setNegativeButton("取消", null).show();
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}

}
