/*
 * Row binder for Attendance lists that reuses its parent's layout, holder type and fields, and
 * overrides only getView. The inherited count, item and id methods still serve the same list.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Attendance;

import java.util.List;

/**
 * Same row binding as ImageTextAdapter, except the text comes from getUserName() instead
 * of getGroupName().
 */
public class TaggedImageTextAdapter extends ImageTextAdapter {
	
	public TaggedImageTextAdapter(Context context, List items) {
		// The parent stores context and items, which getView reads directly.
		super(context, items);
	}
	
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
		// The image is made visible before the status checks, since a recycled row may have been
		// hidden for a member.
		holder.imageView.setVisibility(View.VISIBLE);
		if(item.getStatus()==Attendance.STATUS_MEMBER){
			holder.imageView.setVisibility(View.INVISIBLE);
		} else if(item.getStatus()==Attendance.STATUS_SECOND_ADMIN){
			holder.imageView.setImageResource(R.drawable.tag_2nd); 
		} else if(item.getStatus()==Attendance.STATUS_OWNER){
			// Other statuses leave the previous image in place on a recycled row.
			holder.imageView.setImageResource(R.drawable.tag_1st);
		}
		holder.textView.setText(item.getUserName());
		return convertView;
	}
	
}
