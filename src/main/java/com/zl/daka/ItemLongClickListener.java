/*
 * Long-press handler on the plan list that offers a one-item menu, titled with the plan's company,
 * for deleting that plan.
 */
package com.zl.daka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.zl.daka.model.Event;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final PlanListActivity activity;

	ItemLongClickListener(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared final so the menu's anonymous listener can capture the plan.
		final Event plan = (Event) parent.getAdapter().getItem(position);
		new AlertDialog.Builder(activity).setTitle(plan.getCompany())
				.setItems(new String[] { "删除计划" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.deletePlan(plan.getId());
					}
				}).show();
		// Returning true consumes the long press, so no ordinary tap follows.
		return true;
	}
}
