/*
 * List adapter that shows one Attendance group per row, with its name and a single action button
 * whose label and background follow the item's status. getView attaches a GroupActionClickListener
 * built from that status. The listener calls onGroupDeleted for owners, or onGroupAction with 1 or
 * -1 otherwise. Both callbacks are empty here, so a subclass overrides them to act on clicks.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Attendance;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Elements must be Attendance objects, because getView casts them without a check.
	 */
	List items;

	public GroupListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * STATUS_OWNER shows a red disband button, and STATUS_MEMBER or STATUS_SECOND_ADMIN a blue
	 * leave button. Any other status shows a join button on btn_cheng_selector.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grouplist, null);
			holder.groupNameText = (TextView) convertView.findViewById(R.id.tvGroupName);
			holder.groupActionButton = (TextView) convertView.findViewById(R.id.tvGroupAction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attendance item = (Attendance) items.get(position);
		holder.groupNameText.setText(item.getGroupName());// 群组名称
		// The status read here chooses both the button's look and, through the listener, which
		// callback fires, so the two always stay in step.
		int status = item.getStatus();
		if (status == Attendance.STATUS_OWNER) {
			holder.groupActionButton.setText("解散");
			holder.groupActionButton.setBackgroundResource(R.drawable.btn_red_selector);
		} else if( status==Attendance.STATUS_MEMBER || status==Attendance.STATUS_SECOND_ADMIN ){
			holder.groupActionButton.setText("退出");
			holder.groupActionButton.setBackgroundResource(R.drawable.btn_blue_selector);
		} else {
			holder.groupActionButton.setText("加入");
			holder.groupActionButton.setBackgroundResource(R.drawable.btn_cheng_selector);
		}
		// A new listener is set on every bind, so a recycled row acts on the group now at this
		// position and not on the one it showed before.
		holder.groupActionButton.setOnClickListener(new GroupActionClickListener(this, status,item));
		convertView.setOnClickListener(null);
		return convertView;
	}

	/**
	 * 点击解散群组时回调
	 * @param id 群组
	 */
	public void onGroupDeleted(long id){
		
	}
	
	/**
	 * 申请或退出群组
	 * @param id 群组ID
	 * @param value 1=申请加入； -1=退出群组
	 */
	public void onGroupAction(long id, int value){
		
	}
	
	class ViewHolder {

		TextView groupNameText;
		TextView groupActionButton;
	}

}
