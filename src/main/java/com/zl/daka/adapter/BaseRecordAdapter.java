/*
 * Binds check-in record Bundles to rows that show the on-duty and off-duty times, weekday, date
 * and an outside sign button. Rows are recycled through a ViewHolder kept as the view tag. A click
 * on the outside sign button goes through RecordActionClickListener to onOutSignClick with the row
 * position. That method is an empty hook here that subclasses can override.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.R;

import java.util.ArrayList;

/**
 * 打卡记录适配器
 */
public class BaseRecordAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * Indexed by week minus one, so week 1 maps to index 0 (Sunday) and week 7 to index 6.
     */
    private String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public BaseRecordAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseRecordAdapter.ViewHolder holder;
        // A new view is inflated and its child views are looked up only once. Recycled views reuse
        // the holder stored in their tag.
        if (convertView == null) {
            holder = new BaseRecordAdapter.ViewHolder();
            convertView = this.inflater.inflate(R.layout.userlist_item_layout2, null);
            holder.inTime = (TextView) convertView.findViewById(R.id.txtTotime);
            holder.offTime = (TextView) convertView.findViewById(R.id.txtOfftime);
            holder.outSignButton = (TextView) convertView.findViewById(R.id.butoutsige);
            holder.week = (TextView) convertView.findViewById(R.id.tvweek);
            holder.date = (TextView) convertView.findViewById(R.id.tvdate);
            convertView.setTag(holder);
        } else {
            holder = (BaseRecordAdapter.ViewHolder) convertView.getTag();
        }

        Bundle bundle = (Bundle) this.items.get(position);
        // Bundle.getInt returns 0 for a missing key, so a record without these keys shows as not
        // signed.
        int toSign = bundle.getInt("toSign");
        int offSign = bundle.getInt("offSign");
        setStatusText(toSign, holder.inTime, "上班:" + bundle.getString("am"));
        setStatusText(offSign, holder.offTime, "下班:" + bundle.getString("pm"));

        holder.week.setText(this.weekNames[bundle.getInt("week") - 1]);// 周几
        // month is stored zero-based, so a stored 4 prints as 5.
        holder.date.setText(bundle.getInt("year") + "-" + (bundle.getInt("month") + 1) + "-" + bundle.getInt("day"));

        // An outsign of 0 hides the button. Any other value shows it, with a listener bound to
        // this row's position.
        if (bundle.getInt("outsign") == 0) {// 不能外勤签到
            holder.outSignButton.setVisibility(View.INVISIBLE);
        } else {
            holder.outSignButton.setVisibility(View.VISIBLE);
            holder.outSignButton.setOnClickListener(new RecordActionClickListener(this, position));
        }

        // Clears any click listener left on the row view.
        convertView.setOnClickListener(null);
        //ListView分隔背景
        if (position % 2 != 0) {// 奇数行
            // Odd positions get bg_color, and even positions white.
            convertView.setBackgroundColor(this.context.getResources().getColor(R.color.bg_color));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    /**
     * Status 0 shows a grey placeholder in place of the content. Status 1 shows the content in
     * green, and any other value shows it in red.
     */
    private void setStatusText(int status, TextView tv, String content) {
        switch (status) {
            case 0:// 未签到
                tv.setTextColor(context.getResources().getColor(R.color.grey));
                tv.setText("——:——:——");
                break;
            case 1://正常已签到
                tv.setTextColor(context.getResources().getColor(R.color.green));
                tv.setText(content);
                break;
            default://异常
                tv.setTextColor(context.getResources().getColor(R.color.red));
                tv.setText(content);
                break;
        }
    }

    /**
     * Empty hook reached from the outside sign button, with the row position.
     */
    public void onOutSignClick(int position) {
    }

    private static class ViewHolder {
        public TextView inTime;
        public TextView offTime;
        public TextView week;
        public TextView date;
        public TextView outSignButton;
    }
}
