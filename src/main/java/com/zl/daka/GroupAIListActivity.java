/*
 * Lists the entries passed in the "groupai" serializable extra through GroupAIAdapter. Before an
 * action runs on one Attendance entry, it asks the user to confirm.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zl.daka.adapter.GroupMessageAdapter;
import com.zl.daka.model.Attendance;

import java.util.List;

public class GroupAIListActivity extends BaseActivity {

	ListView listView;
	GroupMessageAdapter adapter;
	List groupList;
	int selectedIndex;
	Handler handler = new GroupAIHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupai);
		currentActivity = this;
		initViews();
	}

	protected void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		// The extra must be a List. The adapter gets this same instance.
		groupList = (List) this.getIntent().getSerializableExtra("groupai");
		adapter = new GroupAIAdapter(this, this, groupList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 执行操作前的确认弹窗
	 */
	void showConfirm(final Attendance entity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认执行该操作吗？");
		// Confirming runs GroupAIConfirmListener with the chosen entity. Cancelling has no
		// listener, so it only closes the dialog.
		builder.setPositiveButton("确认", new GroupAIConfirmListener(this, entity));
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	@Override
	public void finish(View view) {
		super.finish();
	}
}
