/*
 * Shows the plans in a pull-down list backed by PlanAdapter over the shared plans list, loaded
 * page by page on LoadPlansThread. The intent flags pick the mode: requestEdit or 1033 shows a
 * note button and keeps the passed plan as selectedPlan, and other flags make the title open a
 * status filter popup and enable the add button. The paging fields and list are package-visible,
 * and the listeners, threads and handler are each given this activity. savePlans rebuilds the
 * local notification table.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zl.daka.adapter.PlanAdapter;
import com.zl.daka.model.Event;
import com.zl.daka.util.NotifyDbHelper;
import com.zl.daka.view.PullDownView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlanListActivity extends BaseActivity {
	TextView addButton;
	TextView noteButton;
	TextView titleView;
	PopupWindow statePopup;
	
	PullDownView pullDownView;
	ListView listView;
	PlanAdapter adapter;
	
	/**
	 * The same list instance is handed to PlanAdapter, so the adapter reads whatever is stored
	 * here.
	 */
	List plans = new ArrayList();
	/**
	 * Paging starts at 1; onNewIntent resets it to 1.
	 */
	int page = 1;
	/**
	 * Status filter; 0 is the default restored by onNewIntent.
	 */
	int planStatus = 0;
	boolean loading;
	boolean refreshing;
	boolean hasMore = true;
	int flags;
	
	int intentFlags;
	
	Event selectedPlan;
	
	Handler handler;
	
	public PlanListActivity() {
		handler = new PlanListHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planlist);
		currentActivity = this;
		
		initViews();
		initData();
	}
	
	protected void initViews() {
		addButton = (TextView) findViewById(R.id.tvadd);
		noteButton = (TextView) findViewById(R.id.tvadd2);
		titleView = (TextView) findViewById(R.id.tvTitle);
		addButton = (TextView) findViewById(R.id.tvadd);
		pullDownView = (PullDownView) findViewById(R.id.listView);
	}
	
	void initData() {
		Intent intent = getIntent();
		intentFlags = intent.getFlags();
		// Both flags put the list in note mode, where a plan is picked for a note rather than
		// added.
		if (intentFlags == OutsideCheckActivity.requestEdit
				|| intentFlags == 1033) {
			titleView.setText(getString(R.string.plan_exptin));
			addButton.setVisibility(View.GONE);
			noteButton.setVisibility(View.VISIBLE);
			noteButton.setOnClickListener(new NoteClickListener(this));
			selectedPlan = (Event) intent.getSerializableExtra("plan");
		} else {
			titleView.setOnClickListener(new TitleClickListener(this));
			addButton.setOnClickListener(new AddClickListener(this));
		}
		
		adapter = new PlanAdapter(this, plans);
		listView = pullDownView.getListView();
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		// A transparent cache hint keeps list rows from flashing a solid background while
		// scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(adapter);
		pullDownView.setOnPullDownListener(new RefreshListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		loadPlans();
	}
	
	/**
	 * Confirming runs MatchConfirmListener on the given plan; the cancel button has no listener
	 * and only dismisses.
	 */
	void showConfirmDialog(Event p) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(Html.fromHtml(getString(R.string.warn_matchp2p)))
				.setPositiveButton("确定", new MatchConfirmListener(this, p))
            	.setNegativeButton("取消", null)
            	.show();
	}
	
	public void loadPlans() {
		new LoadPlansThread(this).start();
	}
	
	void deletePlan(String id) {
		showProgress(this, "正在删除, 请稍后...");
		// The progress dialog is shown before the delete runs on its own thread.
		new DeletePlanThread(this, id).start();
	}
	
	@Override
	public void finish(View v) {
		super.finish();
	}
	
	/**
	 * Passes the plan with no intent flags, so PlanCreateActivity opens it for edit or view
	 * according to its status.
	 */
	final void openPlanEditor(Event plan) {
		Intent intent = new Intent(this, PlanCreateActivity.class);
		intent.putExtra("plan", plan);
		startActivity(intent);
	}
	
	void showStatePopup(View anchor) {
		// Built once and reused; the default state radio is checked only on this first build.
		// Focusable, touchable outside and a non-null background let a tap outside dismiss it.
		if (statePopup == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popupView = layoutInflater.inflate(R.layout.popup_planstate, null);
			
			statePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			statePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			statePopup.setOutsideTouchable(true);
			
			((RadioButton) popupView.findViewById(R.id.statedai)).setChecked(true);
			((RadioGroup) popupView.findViewById(R.id.rgstate))
				.setOnCheckedChangeListener(new StateCheckedListener(this));
		}
		
		// Offset 40 pixels right and 20 pixels up from the anchor's lower-left corner.
		statePopup.showAsDropDown(anchor, 40, -20);
	}
	
	/**
	 * Clears every stored notification, then inserts only plans with a non-empty remind time,
	 * closing the helper afterwards.
	 */
	void savePlans(List list) {
		NotifyDbHelper db = new NotifyDbHelper(this);
		db.clearNotifies();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Event plan = (Event) it.next();
			if (!"".equals(plan.getRemindTime())) {
				db.insertNotify(plan);
			}
		}
		db.close();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reloads the first page of status-0 plans as a refresh.
		page = 1;
		refreshing = true;
		planStatus = 0;
		titleView.setText(getString(R.string.plan_not));
		loadPlans();
		
		super.onNewIntent(intent);
	}
}
