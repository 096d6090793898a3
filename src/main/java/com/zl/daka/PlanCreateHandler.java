/*
 * Handles PlanCreateActivity's replies: reverse geocoding fills the address or city field, and a
 * save success routes back according to the caller flags.
 */
package com.zl.daka;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class PlanCreateHandler extends Handler {
	final PlanCreateActivity activity;

	PlanCreateHandler(PlanCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 101:// 反向地理编码得到地址
			// addressPending picks the target: when true, the address is filled once and the flag
			// reset; otherwise the city field gets the city.
			if (activity.addressPending) {
				activity.addressPending = false;
				activity.addressView.setText(activity.locationHelper.address);
			} else {
				activity.cityEdit.setText(activity.locationHelper.city);
			}
			break;
		case 1:// 保存成功
			activity.showToast("保存成功");
			// 新建或编辑后回到计划列表, 列表在 onNewIntent 中刷新
			if (!SavePlanThread.isNote(activity.intentFlags)) {
				activity.startActivity(new Intent(activity, PlanListActivity.class));
			} else if (activity.intentFlags == OutsideCheckActivity.requestEdit) {
				// 从外勤打卡列表来的备注: 把新计划的ID带回去
				PlanListHandler.showOnOutsideList(activity, activity.plan.getId());
			}
			// Reached in every save-success branch, so a note with flags other than requestEdit
			// simply closes.
			activity.finish();
			break;
		case -1:
			activity.showToast(R.string.error_server);
			break;
		default:
			activity.showToast(msg.obj);
			break;
		}
	}
}
