/*
 * Dialog button handler that turns a field check-in result from the main screen into a new plan.
 * The Bundle values are copied into an Event, and the Event travels to the target screen as the
 * "plan" extra.
 */
package com.zl.daka;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zl.daka.model.Event;

class AddNoteListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final Bundle result;

	AddNoteListener(MainActivity activity, Bundle result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the plan creation screen with the fixed flag value 139.
		open(PlanCreateActivity.class, 139);
	}

	/**
	 * 以外勤打卡结果(opId, 日期, 时间, 地址, 坐标)打开计划界面
	 */
	final void open(Class cls, int flags) {
		Event plan = new Event();
		// Bundle getters return 0, null or 0.0 for a missing key, so an incomplete result still
		// builds an Event.
		plan.setOpId(result.getInt("opId"));
		plan.setPlanDate(result.getString("date"));
		plan.setRemindTime(result.getString("checktime"));
		plan.setAddress(result.getString("address"));
		plan.setLatitude(result.getDouble("latitude"));
		plan.setLongitude(result.getDouble("longitude"));
		Intent intent = new Intent(activity, cls);
		// setFlags replaces any flags the Intent already had, and the caller's value is passed
		// through unchanged.
		intent.setFlags(flags);
		intent.putExtra("plan", plan);
		activity.startActivity(intent);
	}
}
