/*
 * Worker threads post result codes to this main-thread handler, which updates the check-in
 * statistics activity's shared list state and views. Record pages go through updateRecords. It
 * merges each page into dataList based on the refreshing, hasMore and initialLoad flags. It then
 * tells the pull-down view which kind of load finished and whether all totalCount rows are
 * present.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CheckInStatisticalHandler extends Handler {
    final CheckInStatisticalActivity activity;

    CheckInStatisticalHandler(CheckInStatisticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both indicators are hidden before the switch, so no result code, error included, leaves
        // a spinner showing.
        activity.loadingBar.setVisibility(View.INVISIBLE);
        activity.hideProgress();
        // Codes: 1 is a record page with arg1 as totalCount, 0 is no data, 20 opens outside
        // check-in, -1 is a server error, and any other code is shown as a popup with a Map
        // payload.
        switch (msg.what) {
            case 1:// 刷新当前
                @SuppressWarnings("unchecked")
                ArrayList<Bundle> list = (ArrayList<Bundle>) msg.obj;
                // Set before updateRecords, because that method chooses between empty, last page
                // and more pages from totalCount.
                activity.totalCount = msg.arg1;
                activity.findViewById(R.id.tvNone).setVisibility(View.GONE);
                updateRecords(list);
                activity.timeView.setText(activity.formatMonth(activity.selectedMonth) + activity.arrowSuffix);// 刷新当前月的月显示
                activity.pullDownView.setVisibility(View.VISIBLE);
                break;
            case 0:// 获取失败
                try {
                    // A null msg.obj throws here, and the catch then skips the view updates below.
                    msg.obj.toString().split(";");
                    activity.timeView.setText(activity.formatMonth(activity.selectedMonth) + activity.arrowSuffix);// 获取当前月的月显示
                    activity.pullDownView.setVisibility(View.GONE);
                    activity.findViewById(R.id.tvNone).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                Intent intent = new Intent(activity.currentActivity, OutsideCheckActivity.class);
                intent.putExtra("user", activity.userName);// 签到用户
                // The raw ArrayList cast selects putExtra's Serializable overload for the "list"
                // extra.
                intent.putExtra("list", (ArrayList) msg.obj);
                activity.startActivity(intent);
                break;
            case -1:
                activity.showToast(R.string.error_server);
                activity.pullDownView.setVisibility(View.GONE);
                activity.findViewById(R.id.tvNone).setVisibility(View.VISIBLE);
                break;
            default:
                // The payload must be a Map, and the message code itself is passed on to the
                // popup.
                activity.showPopup(msg.what, (Map) msg.obj);
                break;
        }
    }

    /**
     * 更新当前月卡记录显示，并维护分页更新列表
     */
    public void updateRecords(List<Bundle> list) {
        // When totalCount is 0, dataList is emptied and tvNone becomes the list's empty view.
        if (activity.totalCount != 0) {
            // A pull-down refresh sets hasMore, so the new page replaces the old rows instead of
            // being appended to them.
            if (activity.refreshing || activity.hasMore) {// 只要有刷新,就清空加载的更多数据
                activity.dataList.clear();
                activity.refreshing = false;
            }
            for (int i = 0; i < list.size(); i++) {
                activity.dataList.add(list.get(i));
            }
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            if (activity.hasMore) {
                // Only a pull-down refresh reaches this call, and clearing the flag keeps later
                // page loads from repeating it.
                activity.pullDownView.notifyRefreshed(activity.dataList.isEmpty());
                activity.hasMore = false;
            }
            // On the first load and on later pages alike, "all loaded" is reported once dataList
            // holds totalCount rows, e.g. 20 rows with totalCount 20.
            if (activity.initialLoad) {
                activity.pullDownView.notifyFirstLoaded((activity.dataList.size() >= activity.totalCount));
                activity.initialLoad = false;
            } else {
                // With totalCount 45 and pages of 20, the second page gives 40 rows and reports
                // false, and the third gives 45 and reports true.
                if (activity.dataList.size() >= activity.totalCount) {
                    activity.pullDownView.notifyPageLoaded(true);// 最后一页
                } else {
                    activity.pullDownView.notifyPageLoaded(false);
                }
            }
        } else {// 0 无记录
            activity.dataList.clear();
            activity.adapter.notifyDataSetChanged();
            activity.pullDownView.notifyEmpty();
            // tvNone becomes the list's empty view, so the cleared list shows the no-data text.
            activity.scrollListView.setEmptyView(activity.findViewById(R.id.tvNone));
        }
    }
}
