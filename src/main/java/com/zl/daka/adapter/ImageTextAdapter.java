/*
 * List adapter that shows one Attendance per row as a tag image beside the group name, with the
 * image chosen by the item's status. Rows are inflated once and recycled through a ViewHolder kept
 * in the view tag. TaggedImageTextAdapter extends this class and reuses its fields and holder.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Attendance;

import java.util.List;

public class ImageTextAdapter extends BaseAdapter {
	
	Context context;
	List items;

	public ImageTextAdapter(Context context, List items) {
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
	 * Each item must be an Attendance. Status 0 hides the tag image, -1 shows tag_2nd and -2 shows
	 * tag_1st. The text comes from getGroupName().
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img_text_layout, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.textView = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attendance item = (Attendance) items.get(position);
		// Visibility is reset first because a recycled row may have been hidden for a member;
		// without this, the tag would stay invisible on owner or admin rows.
		holder.imageView.setVisibility(View.VISIBLE);
		if(item.getStatus()==Attendance.STATUS_MEMBER){
			holder.imageView.setVisibility(View.INVISIBLE);
		} else if(item.getStatus()==Attendance.STATUS_SECOND_ADMIN){
			holder.imageView.setImageResource(R.drawable.tag_2nd); 
		} else if(item.getStatus()==Attendance.STATUS_OWNER){
			// A status that matches none of the three constants keeps whatever image the recycled
			// row last showed.
			holder.imageView.setImageResource(R.drawable.tag_1st);
		}
		holder.textView.setText(item.getGroupName());
		return convertView;
	}
	
	class ViewHolder {

		ImageView imageView;
		TextView textView;
	}

}
