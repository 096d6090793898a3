/*
 * Binds Member items to rows with a name text and a delete button. Rows are recycled through a
 * ViewHolder kept as the view tag. Each bind connects the delete button to onDelete for that row's
 * current member.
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
import com.zl.daka.model.Member;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public UserListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        UserListAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new UserListAdapter.ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.simple_list_item, null);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btnDel);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (UserListAdapter.ViewHolder) convertView.getTag();
        }

        final Member member = (Member) this.items.get(position);
        // The text shown is the member's getAvatar value.
        holder.name.setText(member.getAvatar());
        // A new listener is set on every bind, so a recycled row deletes its current member and
        // not the one it first showed.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onDelete(member);
            }
        });
        return convertView;
    }

    /**
     * Called when the delete button of a row is clicked; override to handle it.
     */
    public void onDelete(Member member) {
    }

    class ViewHolder {
        TextView name;
        Button deleteButton;
    }
}
