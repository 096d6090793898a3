/*
 * Exercises the work-group screens with several staff of one company: creating, searching,
 * joining, leaving and dissolving groups, answering applications and invitations, changing member
 * roles and inviting members. The company helper registers a company and adds staff w1..wn; login
 * switches the session to one of them and stores his user id in ids; group builds a group by
 * having the owner invite the members and each member accept. Because login replaces the current
 * session, the order of login and ApiClient calls decides who acts, and group always ends with the
 * owner logged in. The dialog helpers confirm and then idle the main looper so the resulting work
 * runs before the next assertion.
 */
package com.zl.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zl.daka.model.Attendance;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The group jobs: several staff of one company; the admin only registers and adds them. */
public class GroupsTest extends AppTestCase {
	/**
	 * Index 0 is left empty so staff i has work number w + i and name NAMES[i]; four staff at
	 * most.
	 */
	static final String[] NAMES = { "", "张三", "李四", "王五", "赵六" };
	String company;
	/**
	 * User ids by staff index, filled only by login, so a staff member must have logged in before
	 * his id is used.
	 */
	String[] ids = new String[NAMES.length];

	/** Registers a company whose admin adds staff 1..n (work number "w" + i, password 111111). */
	void company(int staff) {
		company = registerCompany();
		for (int i = 1; i <= staff; i++)
			addStaff("w" + i, NAMES[i], "111111");
	}

	/** Logs staff i in through the login screen. */
	String login(int i) {
		logIn(company, "w" + i, "111111");
		return ids[i] = PrefUtil.getString("userId", "");
	}

	/** Staff `owner` makes a group that staff `members` join by accepting its invitation; owner stays logged in. */
	long group(int owner, String name, int... members) {
		// Members log in here only so their ids can be gathered into a comma-separated list.
		String invited = "";
		for (int m : members)
			invited += (invited.isEmpty() ? "" : ",") + login(m);
		login(owner);
		long id = ((Attendance) call(h -> ApiClient.INSTANCE.addGroup(name, h)).obj).getGroupId();
		// invited is reassigned in the loop and cannot be captured by a lambda; list is an
		// effectively final copy.
		String list = invited;
		// With no members the invitation is skipped; otherwise state 3 sends it and each member's
		// state 1 call accepts, each reply's what echoing the state sent.
		if (members.length > 0)
			assertEquals(3, call(h -> ApiClient.INSTANCE.setGroupState(id, 3, list, h)).what);
		for (int m : members) {
			login(m);
			assertEquals(1, call(h -> ApiClient.INSTANCE.setGroupState(id, 1, "", h)).what);
		}
		login(owner);
		return id;
	}

	static List<String> memberNames(long groupId) {
		List<String> names = new ArrayList<>();
		for (Object o : (List) call(h -> ApiClient.INSTANCE.getGroupUsers(groupId, h)).obj)
			names.add(((Attendance) o).getUserName());
		return names;
	}

	static void confirm(String message) {
		assertEquals(message, shadowOf(dialog()).getMessage());
		confirm();
		// Idling the main looper lets the work queued by the confirmation run before the caller
		// checks toasts or lists.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void typeAndSave(String name) {
		((TextView) dialog().findViewById(R.id.etName)).setText(name);
		confirm();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void menuItem(int id) {
		// Looks in the most recent popup window, so the more button must have been clicked just
		// before.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	/** The member rows of GroupUsersActivity, "name:role". */
	static String members(GroupUsersActivity screen) {
		// Roles seen in these tests: -2 for the creator, -1 for a second admin and 0 for a plain
		// member.
		String s = "";
		for (Object o : screen.users)
			s += ((Attendance) o).getUserName() + ":" + ((Attendance) o).getStatus() + " ";
		return s.trim();
	}

	@Test
	public void myGroupsAndCreatingOne() {
		company(1);
		login(1);
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.btnGroup).performClick();
		GroupMineActivity mine = open(GroupMineActivity.class, nextStarted(main));
		mine.findViewById(R.id.btnCreate).performClick();
		// A name of only a space gets the same prompt as an empty one.
		typeAndSave(" ");
		assertEquals("输入组名称", lastToast());
		mine.findViewById(R.id.btnCreate).performClick();
		typeAndSave("销售组");
		waitForToast("创建成功");
		waitFor(() -> mine.groups.size() == 1);
		View row = row(mine.groupList, 0);
		assertEquals("销售组", text(row, R.id.textView1));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView1).getVisibility());
		// The creator's own row shows the marker icon and status -2.
		assertEquals(-2, ((Attendance) mine.groups.get(0)).getStatus());
	}

	@Test
	public void searchGroupsApplyAndDissolve() {
		company(2);
		group(1, "研发组");
		// Staff 1 is still logged in after group, so he owns this second group too, and staff 2
		// then sees both.
		call(h -> ApiClient.INSTANCE.addGroup("销售组", h));
		login(2);
		GroupMineActivity mine = open(GroupMineActivity.class);
		mine.findViewById(R.id.btnSearch).performClick();
		GroupListActivity list = open(GroupListActivity.class, nextStarted(mine));
		waitFor(() -> list.groups.size() == 2);
		type(list, R.id.etSearch, "研发");
		pressEnter(list.searchInput);
		waitFor(() -> list.groups.size() == 1);
		View row = row(list.listView, 0);
		assertEquals("加入", text(row, R.id.tvGroupAction));
		row.findViewById(R.id.tvGroupAction).performClick();
		// Staff 2 is no member, so the row offers 加入 and confirming sends an application.
		confirm("确定申请加入该组吗？");
		waitForToast("申请已提交，请等待审核");

		login(1);
		GroupListActivity owner = open(GroupListActivity.class);
		waitFor(() -> owner.groups.size() == 2);
		type(owner, R.id.etSearch, "研发");
		pressEnter(owner.searchInput);
		waitFor(() -> owner.groups.size() == 1);
		row = row(owner.listView, 0);
		// For the owner the same row offers 解散; after dissolving, the still-filtered list ends
		// empty.
		assertEquals("解散", text(row, R.id.tvGroupAction));
		row.findViewById(R.id.tvGroupAction).performClick();
		confirm("确定解散该组吗？");
		waitForToast("该组已解散");
		waitFor(() -> owner.groups.isEmpty());
	}

	@Test
	public void secondAdminQuitsFromSearch() {
		company(2);
		long id = group(1, "研发组", 2);
		// Makes staff 2 second admin; his search row then offers 退出 rather than 解散.
		assertEquals(1, call(h -> ApiClient.INSTANCE.addToSecondGroup(id, Long.parseLong(ids[2]), h)).what);
		login(2);
		GroupListActivity list = open(GroupListActivity.class);
		waitFor(() -> list.groups.size() == 1);
		View row = row(list.listView, 0);
		assertEquals("退出", text(row, R.id.tvGroupAction));
		row.findViewById(R.id.tvGroupAction).performClick();
		confirm("确定退出该组吗？");
		waitForToast("已退出该组");
		// After quitting, the row turns back to 加入 and only the owner remains.
		waitFor(() -> "加入".equals(text(row(list.listView, 0), R.id.tvGroupAction)));
		assertEquals(List.of("张三"), memberNames(id));
	}

	/** Opens the applications and invitations from the unread bar of my groups. */
	GroupAIListActivity unread(int count) {
		GroupMineActivity mine = open(GroupMineActivity.class);
		// Waits until the unread bar shows the count as (n条) before opening the list.
		waitFor(() -> ("(" + count + "条)").equals(text(mine, R.id.unRead)));
		mine.findViewById(R.id.unReadWrap).performClick();
		return open(GroupAIListActivity.class, nextStarted(mine));
	}

	void answer(GroupAIListActivity ai, int button, String toast) {
		row(ai.listView, 0).findViewById(button).performClick();
		confirm("确认执行该操作吗？");
		waitForToast(toast);
		// Each answer removes the handled entry; with one entry at a time here, the list ends
		// empty.
		assertEquals(0, ai.adapter.getCount());
	}

	@Test
	public void applicationsAndInvitations() {
		company(4);
		long id = group(1, "研发组");
		login(2);
		// State 1 without an invitation files an application from staff 2.
		call(h -> ApiClient.INSTANCE.setGroupState(id, 1, "", h));
		// Staff 3 and 4 log in only so their ids exist for the owner's invitation below.
		login(3);
		login(4);
		login(1);
		call(h -> ApiClient.INSTANCE.setGroupState(id, 3, ids[3] + "," + ids[4], h));

		// The owner sees the one application and agreeing adds 李四.
		GroupAIListActivity ai = unread(1);
		View row = row(ai.listView, 0);
		assertEquals("李四", text(row, R.id.tvName));
		assertEquals("申请加入", text(row, R.id.tvai));
		answer(ai, R.id.btnAgree, "已同意");

		login(3);
		ai = unread(1);
		row = row(ai.listView, 0);
		assertEquals("研发组", text(row, R.id.tvName));
		assertEquals("邀您加入", text(row, R.id.tvai));
		// Staff 3 rejects, so membership is unchanged; staff 4 then agrees and appears as 赵六.
		answer(ai, R.id.btnReject, "已拒绝邀请");
		assertEquals(List.of("张三", "李四"), memberNames(id));

		login(4);
		answer(unread(1), R.id.btnAgree, "已加入该组");
		assertEquals(List.of("张三", "李四", "赵六"), memberNames(id));
	}

	@Test
	public void groupMembers() {
		company(3);
		long id = group(1, "研发组", 2, 3);
		GroupMineActivity mine = open(GroupMineActivity.class);
		waitFor(() -> mine.groups.size() == 1);
		mine.groupList.performItemClick(null, 0, 0);
		GroupUsersActivity users = open(GroupUsersActivity.class, nextStarted(mine));
		waitFor(() -> users.users.size() == 3);
		assertEquals("张三:-2 李四:0 王五:0", members(users));
		assertEquals(View.VISIBLE, row(users.userList, 0).findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.INVISIBLE, row(users.userList, 1).findViewById(R.id.imageView1).getVisibility());
		// The filter is cleared again because the row clicks below use positions 1 and 2.
		type(users, R.id.etSearch, "王");
		pressEnter(users.searchInput);
		assertEquals("王五:0", members(users));
		type(users, R.id.etSearch, "");
		pressEnter(users.searchInput);

		// In the owner's dialog for a member, item 0 opens his records, item 1 toggles second
		// admin (shown as 取消副管理员 once set) and item 2 removes him.
		users.userList.performItemClick(null, 1, 1);
		shadowOf(dialog()).clickOnItem(0);
		Intent record = nextStarted(users);
		assertOpens(RecordActivity.class, record);
		assertEquals(710, record.getFlags());
		assertEquals(Long.parseLong(ids[2]), record.getLongExtra("userId", 0));
		assertEquals("李四", record.getStringExtra("userName"));

		users.userList.performItemClick(null, 1, 1);
		shadowOf(dialog()).clickOnItem(1);
		waitFor(() -> members(users).equals("张三:-2 李四:-1 王五:0"));
		users.userList.performItemClick(null, 1, 1);
		assertEquals("取消副管理员", shadowOf(dialog()).getItems()[1]);
		shadowOf(dialog()).clickOnItem(1);
		waitFor(() -> members(users).equals("张三:-2 李四:0 王五:0"));
		users.userList.performItemClick(null, 2, 2);
		shadowOf(dialog()).clickOnItem(2);
		waitFor(() -> members(users).equals("张三:-2 李四:0"));

		users.moreButton.performClick();
		menuItem(R.id.btnEditName);
		// An empty name is refused with a prompt; a valid one renames the group and its title.
		typeAndSave("");
		assertEquals("请输入群组名称", lastToast());
		users.moreButton.performClick();
		menuItem(R.id.btnEditName);
		typeAndSave("测试组");
		waitForToast("修改成功");
		assertEquals("测试组", text(users, R.id.titleName));
		users.moreButton.performClick();
		menuItem(R.id.btnAddUsr);
		Intent invite = nextStarted(users);
		assertOpens(GroupInviteActivity.class, invite);
		assertEquals(id, invite.getLongExtra("groupId", 0));
		users.moreButton.performClick();
		menuItem(R.id.btnDisGroup);
		confirm("确认解散该组吗？");
		waitForToast("该组已解散");
		assertTrue(users.isFinishing());
	}

	@Test
	public void membersLeaveAndSecondAdminRemovesOnlyMembers() {
		company(3);
		long id = group(1, "研发组", 2, 3);
		call(h -> ApiClient.INSTANCE.addToSecondGroup(id, Long.parseLong(ids[2]), h));
		login(2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupUsersActivity.class)
				.putExtra("groupId", id).putExtra("groupName", "研发组").putExtra("state", -1);
		GroupUsersActivity admin = open(GroupUsersActivity.class, intent);
		waitFor(() -> admin.users.size() == 3);
		// After the reset dialog() is null unless a new dialog appears, which shows that tapping
		// the owner opens nothing.
		ShadowAlertDialog.reset();
		admin.userList.performItemClick(null, 0, 0);
		assertEquals(null, dialog());
		admin.userList.performItemClick(null, 2, 2);
		// For a second admin, item 1 of a plain member's dialog removes him, whereas the owner's
		// dialog has removal at item 2.
		shadowOf(dialog()).clickOnItem(1);
		waitFor(() -> members(admin).equals("张三:-2 李四:-1"));
		admin.moreButton.performClick();
		// Leaving closes the screen and leaves only the owner in the group.
		menuItem(R.id.btnLeave);
		confirm("确认离开该组吗？");
		waitForToast("已退出该组");
		assertTrue(admin.isFinishing());
		assertEquals(List.of("张三"), memberNames(id));
	}

	@Test
	public void inviteMembers() {
		company(4);
		long id = group(1, "研发组");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupUsersActivity.class)
				.putExtra("groupId", id).putExtra("groupName", "研发组").putExtra("state", -2);
		GroupUsersActivity users = open(GroupUsersActivity.class, intent);
		users.moreButton.performClick();
		menuItem(R.id.btnAddUsr);
		GroupInviteActivity invite = open(GroupInviteActivity.class, nextStarted(users));
		waitFor(() -> invite.users.size() == 3);
		type(invite, R.id.etSearch, "王");
		pressEnter(invite.searchInput);
		waitFor(() -> invite.users.size() == 1);
		type(invite, R.id.etSearch, "");
		pressEnter(invite.searchInput);
		waitFor(() -> invite.users.size() == 3);
		invite.submitButton.performClick();
		assertEquals("没有选中任何人", lastToast());

		// Checked people appear as chips in the first child of inviteList, and tapping a chip
		// unchecks that person.
		ViewGroup chips = (ViewGroup) invite.inviteList.getChildAt(0);
		row(invite.userList, 0).findViewById(R.id.cbState).performClick();
		assertEquals(1, chips.getChildCount());
		assertEquals(" 李四 ", text(chips.getChildAt(0), android.R.id.text1));
		chips.getChildAt(0).performClick();
		assertEquals(0, chips.getChildCount());
		// Row 1 is invited and sent; staff 3 later finds that invitation in his unread list.
		row(invite.userList, 1).findViewById(R.id.cbState).performClick();
		invite.submitButton.performClick();
		waitForToast("邀请已发送");
		assertTrue(invite.isFinishing());

		login(3);
		GroupAIListActivity ai = unread(1);
		assertEquals("研发组", text(row(ai.listView, 0), R.id.tvName));
	}
}
