/*
 * Browses groups, filtered by the trimmed text of a search box. The list is reloaded on an Enter
 * key-up and once at setup. Adapter callbacks for deleting or acting on a group open one
 * confirmation dialog, keyed by an int state. State 0 asks to dissolve, -1 asks to quit, and any
 * other value asks to join. On confirm, state 1 goes to `processGroup` and every other state goes
 * to `doGroupAction`. Each of those shows a progress dialog and starts its own thread with this
 * activity.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zl.daka.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {
	ListView listView;
	EditText searchInput;
	
	List groups;
	GroupListAdapter groupAdapter;
	/**
	 * Set by `loadGroups` from the trimmed search text just before the load thread starts.
	 */
	String keyword="";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouplist);
		currentActivity=this;
		findViews();
		setupViews();
	}
	
	protected void findViews(){
		listView=(ListView)this.findViewById(R.id.lvGroups);
		searchInput=(EditText)this.findViewById(R.id.etSearch);
	}
	
	
	private void setupViews(){
		
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP) {
						loadGroups();
						return true;
				}
				return false;
			}
		});
		
		groups=new ArrayList();
		// An anonymous subclass routes adapter events into the dialog; a delete maps to state 0.
		groupAdapter=new GroupListAdapter(this,groups){
			@Override
			public void onGroupDeleted(long groupId) {
				showActionDialog(groupId, 0);
			}
			
			@Override
			public void onGroupAction(long groupId, int value) {
				showActionDialog(groupId, value);
			}
		};
		listView.setAdapter(groupAdapter);
		
		loadGroups();
	}
	
	private void showActionDialog(final long groupId,final int state){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// For example, state -1 shows the quit prompt, while 1 and 2 both show the join prompt.
		String msg=(state==0)?"确定解散该组吗？":((state==-1)?"确定退出该组吗？":"确定申请加入该组吗？");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only state 1 goes to `processGroup`; 0, -1 and any other value go to
				// `doGroupAction` with that state.
				if(state==1){
					processGroup(groupId);
				}else{
					doGroupAction(groupId,state);
				}
			}
		});
		// A null listener makes Cancel just dismiss the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	private void processGroup(long groupId){
		showProgress(this,"正在处理, 请稍后...");
		new GroupProcessThread(this,groupId).start();
	}
	
	final void doGroupAction(final long groupId,final int state){
		showProgress(this,"正在处理, 请稍后...");
		new GroupActionThread(this,groupId,state).start();
	}
	
	final void loadGroups(){
		// The progress dialog appears before the keyword is read and the thread starts.
		showProgress(this,"正在加载, 请稍后...");
		keyword=searchInput.getText().toString().trim();
		new GroupListLoadThread(this).start();
	}
	
	@Override
	public void finish(View view){
		super.finish();
	}
	
	Handler handler=new GroupListHandler(this);	
	
}
