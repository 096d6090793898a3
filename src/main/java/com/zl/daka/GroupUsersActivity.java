/*
 * Shows and manages the members of one group. The intent supplies the group id, name and the
 * viewer's role (`state`). The role picks which header control shows, which popup-menu entries
 * stay, and which per-member menus `showItemMenu` offers. Every server-side action starts its own
 * thread with this activity: loading, removing, kicking, toggling second admin, dissolving and
 * quitting. A fresh intent (`onNewIntent`) reloads the member list.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zl.daka.adapter.TaggedImageTextAdapter;
import com.zl.daka.model.Attendance;
import com.zl.daka.util.DebugLog;
import com.zl.daka.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 组用户列表
 */
public class GroupUsersActivity extends BaseActivity {
	TextView titleText, moreButton, quitButton;
	EditText searchInput;
	ListView userList;

	protected long groupId;
	protected String groupName;
	protected int state;
	
	List users;
	List userItems;
	TaggedImageTextAdapter userAdapter;
	/**
	 * One listener serves the quit button and all four popup entries; it dismisses the popup
	 * before acting.
	 */
	GroupUsersActivity.UsersClickListener actionListener = new UsersClickListener();
	private PopupWindow morePopup;

	/**
	 * Set true by the quit and leave entries before the confirm dialog; when true, confirming
	 * quits the group instead of kicking the given user id.
	 */
	boolean quitRequested;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupusers);
		findViews();
		setupViews();

		currentActivity = this;
	}

	protected void findViews() {
		Intent intent = getIntent();
		groupName = intent.getStringExtra("groupName");
		// A missing group id falls back to 0.
		groupId = intent.getLongExtra("groupId", 0);
		// state defaults to STATUS_MEMBER, which shows only the quit button. Any other value shows
		// the more button instead.
		state = intent.getIntExtra("state", Attendance.STATUS_MEMBER);
		DebugLog.log("group", groupId + ":" + groupName);

		titleText = (TextView) findViewById(R.id.titleName);
		titleText.setText(groupName);

		searchInput = (EditText) findViewById(R.id.etSearch);
		userList = (ListView) findViewById(R.id.lvUsers);
		moreButton = (TextView) findViewById(R.id.btnpop);
		quitButton = (TextView) findViewById(R.id.btnQuitGroup);

		if (state == Attendance.STATUS_MEMBER) {
			quitButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}
	}

	public void setupViews() {
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});

		users = new ArrayList();
		userAdapter = new TaggedImageTextAdapter(this, users);
		userList.setAdapter(userAdapter);

		// Search, long-click and item-click handling live in separate listener classes that
		// receive this activity.
		searchInput.setOnKeyListener(new UserSearchKeyListener(this));

		userList.setOnItemLongClickListener(new UserLongClickListener(this));

		userList.setOnItemClickListener(new UserItemClickListener(this));

		quitButton.setOnClickListener(actionListener);

		// The first member load starts as part of setup.
		loadUsers();
	}

	final void loadUsers() {
		new GroupUsersLoadThread(this).start();
	}

	private void removeMember(final long userId) {
		new MemberRemoveThread(this, userId).start();
	}

	final void dissolveGroup() {
		new GroupDissolveThread(this).start();
	}

	final void quitGroup() {
		new GroupQuitThread(this).start();
	}

	final void kickUser(final long userId) {
		new MemberKickThread(this,userId).start();
	}

	private void showConfirmDialog(final long userId, final String message) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog's `userId` is used only when `quitRequested` is
								// false.
								if (quitRequested) {
									quitGroup();
								} else {
									kickUser(userId);
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel re-notifies the adapter so the list redraws its rows.
						userAdapter.notifyDataSetChanged();
					}
				}).show();
	}

	private void confirmDissolve() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确认解散该组吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dissolveGroup();
					}
				}).setNegativeButton("取消", null).show();
	}

	final void openRecord(long userId, String userName) {
		Intent intent = new Intent(this, RecordActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		intent.setFlags(710);
		startActivity(intent);
	}

	final void showMoreMenu() {
		// The popup is built once and reused; its entry visibility is fixed at first build from
		// `state`, which is read only in `findViews`.
		if (morePopup == null) {
			View menuView = LayoutInflater.from(this).inflate(
					R.layout.popup_group_more, null);
			morePopup = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT, true);
			morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			morePopup.setOutsideTouchable(true);

			TextView editNameButton = (TextView) menuView.findViewById(R.id.btnEditName), 
					addUserButton = (TextView) menuView.findViewById(R.id.btnAddUsr), 
					dissolveButton = (TextView) menuView.findViewById(R.id.btnDisGroup), 
					leaveButton = (TextView) menuView.findViewById(R.id.btnLeave);
			editNameButton.setOnClickListener(actionListener);
			addUserButton.setOnClickListener(actionListener);
			dissolveButton.setOnClickListener(actionListener);
			leaveButton.setOnClickListener(actionListener);

			// STATUS_OWNER hides only leave, STATUS_SECOND_ADMIN hides only dissolve, and any other
			// value keeps only leave.
			if (state == Attendance.STATUS_OWNER) {
				leaveButton.setVisibility(View.GONE);
			} else if (state == Attendance.STATUS_SECOND_ADMIN) {
				dissolveButton.setVisibility(View.GONE);
			} else {
				editNameButton.setVisibility(View.GONE);
				dissolveButton.setVisibility(View.GONE);
				addUserButton.setVisibility(View.GONE);
			}
		}
		// Shown below `moreButton`, shifted 20px left and 20px up.
		morePopup.showAsDropDown(moreButton, -20, -20);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The member list is reloaded before the superclass handles the new intent.
		loadUsers();
		super.onNewIntent(intent);
	}

	/**
	 * 修改组的名称
	 */
	private void showEditNameDialog() {
		View nameView = LayoutInflater.from(this).inflate(R.layout.dialog_groupcreate, null);
		final EditText nameInput = (EditText) nameView.findViewById(R.id.etName);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The rename listener gets the `EditText` to read the new name from when Save is pressed.
		builder.setView(nameView).setPositiveButton("保存",new GroupRenameListener(this, nameInput))
				.setNegativeButton("取消", new GroupRenameCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		// Pre-filling happens after `show()`, so the box opens holding the current group name with
		// focus.
		nameInput.setText(groupName);
		nameInput.requestFocus();
		// 默认弹出键盘
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * `state` here is the viewer's role passed in, shadowing the field of the same name. A menu is
	 * built from the viewer's role and the tapped member's status. Owners get three entries for
	 * second admins and members; second admins get two entries, for members only.
	 */
	void showItemMenu(int state, final Attendance userInfo) {
		String[] items = null;
		switch (state) {
		case Attendance.STATUS_OWNER:
			// Under STATUS_OWNER, a member with that status gets no menu.
			if (userInfo.getStatus() != Attendance.STATUS_OWNER) {
				if (userInfo.getStatus() == Attendance.STATUS_SECOND_ADMIN) {
					// Labels differ only at index 1 ("cancel" here, "set" for a member); both
					// start the same `SecondAdminThread` with the member's id.
					items = new String[] {getString(R.string.checked_record_view),getString(R.string.group_cancel_2nd),
							getString(R.string.group_del_uer) };
				} else if (userInfo.getStatus() == Attendance.STATUS_MEMBER) {
					items = new String[] {
							getString(R.string.checked_record_view),
							getString(R.string.group_set_2nd),
							getString(R.string.group_del_uer), };
				}
				new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Indices follow the items array: 0 views the record, 1 sets or
								// cancels the second admin and 2 deletes.
								switch (which) {
								case 0:// 查看考勤
									openRecord(userInfo.getUserId(), userInfo.getUserName());
									break;
								case 1:// 设为/取消副管理员
									new SecondAdminThread(GroupUsersActivity.this, userInfo.getUserId()).start();
									break;
								case 2:// 删除员工
									removeMember(userInfo.getUserId());
									break;
								}
							}
						}).show();
			}
			break;
		case Attendance.STATUS_SECOND_ADMIN:
			// Under STATUS_SECOND_ADMIN, only members with STATUS_MEMBER get a menu.
			if (userInfo.getStatus() == Attendance.STATUS_MEMBER) {
				items = new String[] { getString(R.string.checked_record_view),
						getString(R.string.group_del_uer) };
				// In this two-entry menu, index 1 deletes the member; there is no second-admin
				// entry.
				new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:// 查看考勤
									openRecord(userInfo.getUserId(),userInfo.getUserName());
									break;
								case 1:// 删除用户
									removeMember(userInfo.getUserId());
									break;
								}
							}
						}).show();
			}
			break;
		}
	}

	/**
	 * Built as a field initializer, so it exists before `onCreate`.
	 */
	Handler handler=new GroupUsersHandler(this);
	
	class UsersClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (morePopup != null) {
				morePopup.dismiss();
			}
			switch (v.getId()) {
			case R.id.btnQuitGroup:
			case R.id.btnLeave:
				quitRequested = true;
				// The current user's own id comes from preferences (default "0"); `quitRequested`
				// makes the confirm button quit rather than kick.
				showConfirmDialog(Long.parseLong(PrefUtil.getString("userId", "0")),"确认离开该组吗？");
				break;
			case R.id.btnEditName:
				showEditNameDialog();
				break;
			case R.id.btnAddUsr:// 进入成员邀请页面
				Intent intent = new Intent(GroupUsersActivity.this,GroupInviteActivity.class);
				// Only the group id is put on the invite intent.
				intent.putExtra("groupId", groupId);
				startActivity(intent);
				break;
			case R.id.btnDisGroup:
				confirmDissolve();
				break;
			}
		}
	}
	
	
	@Override
	public void finish(View view) {
		super.finish();
	}
}
