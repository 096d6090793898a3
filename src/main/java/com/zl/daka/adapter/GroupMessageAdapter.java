/*
 * List adapter for group messages, with one Attendance per row. Each row shows a time, a type
 * label, a name and an action phrase, plus reject and agree buttons. getView picks the texts from
 * the item's status and wires both buttons to listeners that call onApplyResult with the row
 * position and item. Reject sends -1, and agree sends 2 or 1 depending on status. onApplyResult is
 * empty here, so a subclass supplies the real handling.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Attendance;

import java.util.List;

/**
 * 群组消息
 * 
 */
public class GroupMessageAdapter extends BaseAdapter {

	Context context;
	List items;

	public GroupMessageAdapter(Context context, List items) {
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
	 * Each item must be an Attendance. Status 1 marks a join application and shows getUserName();
	 * any other status is an invitation and shows getGroupName().
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_groupai, null);
			holder.typeText = (TextView) convertView.findViewById(R.id.tvgroupai);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.actionText = (TextView) convertView.findViewById(R.id.tvai);// 动作
			holder.rejectButton = (Button) convertView.findViewById(R.id.btnReject);
			holder.agreeButton = (Button) convertView.findViewById(R.id.btnAgree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attendance model = (Attendance) items.get(position);
		// The modify time is shown exactly as returned, with no formatting.
		holder.timeText.setText(model.getModifyTime());
		if (model.getStatus() == 1) {
			holder.typeText.setText("群组消息--申请");
			holder.nameText.setText(model.getUserName());
			holder.actionText.setText("申请加入");
		} else {
			holder.typeText.setText("群组消息--邀请");
			holder.nameText.setText(model.getGroupName());
			holder.actionText.setText("邀您加入");
		}

		// Both listeners capture position and model at bind time, so the list has to be re-bound
		// after it changes for the position passed back to still match the model.
		holder.rejectButton.setOnClickListener(new GroupRejectClickListener(this, position, model));
		holder.agreeButton.setOnClickListener(new GroupAgreeClickListener(this, model, position));

		return convertView;
	}

	/**
	 * 同意或拒绝加入群组
	 * @param value 操作方式 -1=拒绝
	 */
	public void onApplyResult(int position, int value, Attendance model) {

	}

	/**
	 * Filled once per inflated row and stored as the view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView typeText;
		TextView timeText; // 时间
		TextView nameText;
		TextView actionText; // 邀您加入/申请加入
		Button rejectButton;
		Button agreeButton;
	}
}
