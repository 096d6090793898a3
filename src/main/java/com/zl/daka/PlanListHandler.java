/*
 * Handles PlanListActivity's replies: plan pages are appended, or replace the list after a
 * refresh; a delete reloads page 1; a successful match closes the screen.
 */
package com.zl.daka;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

class PlanListHandler extends Handler {
	final PlanListActivity activity;

	PlanListHandler(PlanListActivity activity) {
		this.activity = activity;
	}

	/** Back to the outside punch list, whose selected punch then shows the plan pid. */
	static void showOnOutsideList(Activity from, String pid) {
		Intent intent = new Intent(from, OutsideCheckActivity.class);
		intent.setFlags(OutsideCheckActivity.requestCode);
		intent.putExtra("pid", pid);
		from.startActivity(intent);
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		activity.pullDownView.finishLoading();
		switch (msg.what) {
		case 1:// 计划列表, arg1 为总数
			// refreshing marks a first-page load, so the old list is cleared only once, when that
			// reply arrives.
			if (activity.refreshing) {
				activity.plans.clear();
				activity.refreshing = false;
			}
			activity.plans.addAll((List) msg.obj);
			activity.adapter.notifyDataSetChanged();
			// arg1 is the server's total: with 20 of 45 loaded hasMore stays true, and at 45 of 45
			// the pull view stops loading more.
			activity.hasMore = activity.plans.size() < msg.arg1;
			activity.pullDownView.notifyPageLoaded(!activity.hasMore);
			// 待执行计划的提醒存入本地
			if (activity.planStatus == 0) {
				// Only the pending list (planStatus 0) is saved locally.
				activity.savePlans(activity.plans);
			}
			break;
		case 13:// 删除成功
			activity.showToast(msg.obj);
			activity.page = 1;
			activity.refreshing = true;
			activity.loadPlans();
			break;
		case 23:// 匹配成功
			activity.showToast(msg.obj);
			// 从外勤打卡列表来时, 把匹配到的计划ID带回去
			if (activity.intentFlags == OutsideCheckActivity.requestEdit) {
				showOnOutsideList(activity, activity.selectedPlan.getId());
			}
			activity.finish();
			break;
		case -1:
			activity.showToast(R.string.error_server);
			break;
		default:
			if (msg.obj != null) {
				activity.showToast(msg.obj);
			}
			break;
		}
	}
}
