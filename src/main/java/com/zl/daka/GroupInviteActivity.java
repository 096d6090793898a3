/*
 * Lets the user pick people to invite into a group. The group id and name come from the launching
 * intent. Candidates found by a search sit in `users`, shown in a vertical list. Picked people sit
 * in `selectedUsers`, shown in a horizontal strip. Searches and the final send each run on their
 * own thread, which receives this activity. Sending first joins the chosen member ids into
 * `selectedIds`.
 */
package com.zl.daka;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zl.daka.adapter.SimpleTextAdapter;
import com.zl.daka.adapter.StaffCheckAdapter;
import com.zl.daka.model.Member;
import com.zl.daka.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请成员
 */
public  class GroupInviteActivity extends BaseActivity {

	HorizontalListView inviteList;
	ListView userList;
	EditText searchInput;
	ImageView submitButton;
	
	/**
	 * Candidate rows from the latest search; this same list object is handed to the user adapter.
	 */
	List users;
	/**
	 * Members picked for invitation; this same list object backs the horizontal invite strip, so
	 * both read one collection.
	 */
	List selectedUsers;
	SimpleTextAdapter inviteAdapter;
	StaffCheckAdapter userAdapter;
	long groupId;
	/**
	 * `sendInvite` clears `selectedIds` and rebuilds it on each send before the send thread
	 * starts.
	 */
	String groupName, selectedIds="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupiv);
		currentActivity=this;
		findViews();
		setupViews();
	}

	protected void findViews(){
		inviteList=(HorizontalListView)findViewById(R.id.lvInvite);
		userList=(ListView)findViewById(R.id.lvUsers);
		searchInput=(EditText)findViewById(R.id.etSearch);
		submitButton=(ImageView)findViewById(R.id.btnSubmit);
	}
	
	public void setupViews(){
		groupName=this.getIntent().getStringExtra("groupName");
		// When the extra is absent the id falls back to 0.
		groupId=this.getIntent().getLongExtra("groupId", 0);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvite();
			}
		});
		
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Matching only `ACTION_UP` means one Enter press runs one search, not one for the
				// key-down and one for the key-up; returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP) {
					searchUsers();
					return true;
				}
				return false;
			}
		});
		
		selectedUsers=new ArrayList();
		inviteAdapter=new SimpleTextAdapter(this, selectedUsers);
		inviteList.bindAdapter(inviteAdapter);
		inviteList.setOnItemClickListener(new InvitedItemClickListener(this));
		
		users=new ArrayList();
		userAdapter=new InviteStaffAdapter(this, this, users);
		userList.setAdapter(userAdapter);
		
		// An initial search runs at setup, using whatever the search box holds (normally empty).
		searchUsers();
	}
	
	/**
	 * 搜索待选成员
	 */
	final void searchUsers(){
		// The text is trimmed, so a box holding only spaces searches with the empty string.
		final String text=searchInput.getText().toString().trim();
		new InviteSearchThread(this, text).start();
	}
	
	
	
	/**
	 * 发送邀请
	 */
	 final void sendInvite(){
		 
		if(selectedUsers.size()>0){
			selectedIds="";
			// The last id gets no trailing comma: members with ids 3, 7 and 9 give "3,7,9".
			for (int i = 0; i < selectedUsers.size(); i++) {
				if(i==selectedUsers.size()-1){
					selectedIds+=((Member)selectedUsers.get(i)).getMemberId();
				}else{
					selectedIds+=(((Member)selectedUsers.get(i)).getMemberId()+",");
				}
			}
			// The progress dialog is shown before the thread starts.
			showProgress(GroupInviteActivity.this,"发送邀请,请稍后...");
			new InviteSendThread(this).start();
		}else{
			// With nothing picked, no thread is started and only a toast appears.
			showToast("没有选中任何人");
		}
	}
	 
	
	@Override
	public void finish(View view) {
		super.finish();
	}
	
	
	/**
	 * Built as a field initializer, so the handler exists before `onCreate` runs.
	 */
	Handler handler=new GroupInviteHandler(this);
	
	
}
