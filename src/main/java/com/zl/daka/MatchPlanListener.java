/*
 * Any button opens PlanListActivity through AddNoteListener's open with 1033, a value
 * SavePlanThread.isNote counts as a note.
 */
package com.zl.daka;

import android.content.DialogInterface;
import android.os.Bundle;

class MatchPlanListener extends AddNoteListener {

	MatchPlanListener(MainActivity activity, Bundle result) {
		super(activity, result);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		open(PlanListActivity.class, 1033);
	}
}
