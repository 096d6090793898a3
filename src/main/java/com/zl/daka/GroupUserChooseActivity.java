/*
 * Lets the user choose message recipients from groups. Groups fill one list. Clicking a group
 * updates a shared state checkbox and loads that group's members into a second list. The selection
 * is read from `groupUsers`, a map from group id string to a list of `Long` user ids. Submitting
 * drops the current user from each list and encodes the rest into one `sendTo` string.
 * `NoticeActivity` is opened only if at least one recipient remains. The static `instance` and the
 * public `stateCheckBox` and `stateText` expose this activity's views outside it.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zl.daka.adapter.GroupMemberAdapter;
import com.zl.daka.adapter.GroupSelectAdapter;
import com.zl.daka.util.DebugLog;
import com.zl.daka.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择组中的成员
 */
public class GroupUserChooseActivity  extends BaseActivity {
	/**
	 * Points at the most recently created instance; `onCreate` assigns it.
	 */
	public static GroupUserChooseActivity instance;
	
	ListView groupList, userList;
	ImageView submitButton;
	
	/**
	 * Read by `sendMessage` as group id strings mapped to lists of `Long` ids; those lists are
	 * changed in place when the current user is removed.
	 */
	Map groupUsers;
	List groupItems, userItems;
	GroupSelectAdapter groupAdapter;
	GroupMemberAdapter userAdapter;
	
	public CheckBox stateCheckBox;
	public TextView stateText;

	protected int mode;
	String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_usrchoose);
		instance=this;
		currentActivity=this;
		findViews();
		setupViews();
	}
	
	protected void findViews(){
		submitButton=(ImageView)findViewById(R.id.btnSubmit);
		groupList=(ListView)findViewById(R.id.lvGroups);
		userList=(ListView)findViewById(R.id.lvUsers);
	}
	
	
	protected void setupViews(){
		groupItems=new ArrayList();
		groupAdapter=new ChooseGroupAdapter(this, this, groupItems);
		groupList.setAdapter(groupAdapter);
		
		userItems=new ArrayList();
		userAdapter=new ChooseMemberAdapter(this, this, userItems);
		userList.setAdapter(userAdapter);
	
		// Group loading starts before the item click listener is attached.
		loadGroups();
		
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateCheckState(position);
				// The group id comes from the adapter's `getItemId` for the clicked row.
				loadUsers(groupAdapter.getItemId(position));
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		
	}
	
	private void loadGroups(){
		new ChooseGroupsLoadThread(this).start();
	}
	
	private void loadUsers(long groupId){
		new  ChooseMembersLoadThread(this,groupId).start();
	}
	
	private void updateCheckState(int position){
		// Both views are found once from the first visible row (`getChildAt(0)`) and cached, then
		// reused on later clicks.
		if(stateCheckBox==null){
			stateCheckBox=(CheckBox)groupList.getChildAt(0).findViewById(R.id.cbState);
		}
		if(stateText==null){
			stateText=(TextView)groupList.getChildAt(0).findViewById(R.id.cb_State);
		}
		// Both flags are cleared first, so only one of three looks applies. Position 0 gives
		// state0; a position below `userItems.size()` sets selected with state1; any other gives
		// checked with state2.
		stateCheckBox.setSelected(false);
		stateCheckBox.setChecked(false);
		if(position==0){
			stateText.setBackgroundResource(R.drawable.checkbox_state0);
		}else if(position<userItems.size()){
			stateCheckBox.setSelected(true);
			stateText.setBackgroundResource(R.drawable.checkbox_state1);
		}else{
			stateCheckBox.setChecked(true);
			stateText.setBackgroundResource(R.drawable.checkbox_state2);
		}
	}
	
	/**
	 * 提交发送消息
	 */
	final void sendMessage(){
		String sendTo="";
		int userCount=0;
		for(String groupId : (Set<String>)groupUsers.keySet()){
			List users=(List)groupUsers.get(groupId);
			// Passing a `Long` calls `List.remove(Object)`, removing the current user's id by
			// value rather than by index; the stored id defaults to "0".
			users.remove(Long.parseLong(PrefUtil.getString("userId", "0")));
			if(users.size()>0){
				// Each group with members adds "|id|" plus its ids. For example, groups "5" →
				// [2,3] and "8" → [4] build "|5|2,3|8|4", which becomes "5|2,3|8|4" after the
				// leading bar is cut. Group order follows the map's iteration order.
				sendTo+="|"+ groupId +"|";
				String ids="";
				for(Long userId : (List<Long>)users){
					ids+=","+userId;
					userCount++;
				}
				// `substring(1)` drops the leading comma; `ids` is non-empty here because the list
				// has at least one entry.
				sendTo+=ids.substring(1);
			}
		}
		// nothing selected leaves the string empty
		sendTo=sendTo.length()>0?sendTo.substring(1):sendTo;
		DebugLog.log("groupChoose",sendTo);
		
		// `userCount` counts ids left after the current user was removed, so choosing only
		// yourself gives the toast.
		if(userCount>0){
			Intent intent=new Intent(GroupUserChooseActivity.this,NoticeActivity.class);
			intent.setFlags(NoticeActivity.requestCode);
			intent.putExtra("sendTo", sendTo);
			startActivity(intent);
		}else{
			showToast("请选择要接收消息的成员");
		}
	}
	
	@Override
	public void finish(View view) {
		super.finish();
	}
	
	
	
	Handler handler=new GroupUserChooseHandler(this);	
	
}
