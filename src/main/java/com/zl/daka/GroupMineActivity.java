/*
 * Shows the groups the user belongs to, plus an area for unread group items and buttons to create
 * or find groups. One `MineClickListener` serves the unread area and both buttons. Loading does
 * not happen in `onCreate`: each `onResume` starts one thread for the unread count and one for the
 * groups. It then resets the shown count to zero. Creating a group goes through a dialog, then
 * `createGroup`, which shows progress and starts a create thread with the entered name.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zl.daka.adapter.ImageTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我所在的组
 */
public class GroupMineActivity extends BaseActivity{
	TextView unReadText;
	ListView groupList;
	/**
	 * Gates opening the unread list; `onResume` resets it to 0 every time.
	 */
	protected int unreadCount;
	GroupMineActivity.MineClickListener clickListener;
	List groups;
	/**
	 * Kept as an `ArrayList`, which is `Serializable`, so it can go into the intent as the
	 * "groupai" extra.
	 */
	ArrayList aiGroups;
	ImageTextAdapter groupAdapter;
	private Button createButton, searchButton;
	private View unReadWrap;
	ImageView unReadTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmine);
		findViews();
		// Unlike the other group screens, no loading starts here; `onResume` does it, so data
		// refreshes on each return.
		currentActivity=this;
	}

	protected void findViews(){
		unReadWrap=findViewById(R.id.unReadWrap);
		unReadText=(TextView)findViewById(R.id.unRead);
		createButton=(Button)findViewById(R.id.btnCreate);
		searchButton=(Button)findViewById(R.id.btnSearch);
		groupList=(ListView)findViewById(R.id.listView);
		unReadTag=(ImageView)findViewById(R.id.unReadTag);
		
		clickListener=new MineClickListener();
		
		unReadWrap.setOnClickListener(clickListener);
		createButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		
		groups=new ArrayList();
		groupAdapter=new ImageTextAdapter(this,groups);
		groupList.setAdapter(groupAdapter);
		groupList.setOnItemClickListener(new MineGroupItemClickListener(this));
	}
	
	/**
	 * 点击监听器
	 *
	 */
	class MineClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Any open progress dialog is hidden before a click is handled.
			hideProgress();
			Intent intent;
			switch(v.getId()){
			case R.id.unReadWrap:
				// A tap on the unread area does nothing while the count is 0.
				if(unreadCount>0){
					intent=new Intent(currentActivity,GroupAIListActivity.class);
					intent.putExtra("groupai", aiGroups);
					startActivity(intent);
				}
				break;
			case R.id.btnCreate:
				showCreateDialog();
				break;
			case R.id.btnSearch:
				intent=new Intent(currentActivity,GroupListActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	private void loadGroups(){
		new MineGroupsLoadThread(this).start();
	}
	
	private void loadUnreadCount(){
		new  UnreadGroupsLoadThread(this).start();
	}

	private void createGroup(final String groupName){
		showProgress(currentActivity,"正在保存,请稍后...");
		new GroupCreateThread(this,groupName).start();
	}

	/**
	 * Sizes the list so every row is visible without scrolling: each row is built and measured
	 * unconstrained, the heights are summed, and one divider is added between each pair of rows.
	 * For example, 3 rows of 40px with a 2px divider give 120 + 2×2 = 124. The list's layout
	 * params must be `MarginLayoutParams` for the margin cast to succeed.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// 计算子项View 的宽高
			item.measure(0, 0);
			// 计算所有子项的高度
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ listView.getDividerHeight() * (adapter.getCount() - 1);
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
	
	private void showCreateDialog(){
		View createView=LayoutInflater.from(GroupMineActivity.this).inflate(R.layout.dialog_groupcreate, null);
		final EditText nameInput=(EditText)createView.findViewById(R.id.etName);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setView(createView)
		.setPositiveButton("保存", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {  
           	String groupName=nameInput.getText().toString().trim();
			 // A name that is empty after trimming only shows a toast; the dialog still closes as
			 // usual for an `AlertDialog` button.
			 if(groupName.length()<=0){
				 showToast("输入组名称");
			 }else{
				 createGroup(groupName);
			 }
        }
       }).setNegativeButton("取消", null);
		AlertDialog dialog=builder.create();
		// A transparent window background lets the inflated layout's own background show instead
		// of the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// Set after `show()` so the window exists; it keeps the soft keyboard open for typing the
		// name.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	@Override
	protected void onResume() {
		// Both loads start first; the count then reads zero and shows "(0条)", so a stale value
		// cannot open the unread list.
		loadUnreadCount();
		loadGroups();
		unreadCount=0;
		unReadText.setText("(0条)");
		super.onResume();
	}
	
	@Override
	public void finish(View view){
		super.finish();
	}
	
	Handler handler=new GroupMineHandler(this);

	
}
