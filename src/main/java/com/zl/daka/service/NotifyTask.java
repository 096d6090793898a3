/*
 * On each run, opens a fresh NotifyDbHelper, has the service show a notification for every
 * reminder due this minute, then closes the helper.
 */
package com.zl.daka.service;

import com.zl.daka.model.Event;
import com.zl.daka.util.NotifyDbHelper;

import java.util.List;
import java.util.TimerTask;

/**任务，反复的查询数据库提醒事项
 */
class NotifyTask extends TimerTask {

	final NotifyService service;

	NotifyTask(NotifyService service) 
	{
		super();
		this.service = service;
	}

	@Override
	public void run() 
	{
		service.dbHelper = new NotifyDbHelper(service.getApplicationContext());
		List<Event> notifys = service.dbHelper.queryDueNotifies();
		for (Event plan : notifys) 
		{
			service.showPlanNotification(plan);
		}
		service.dbHelper.close();
	}

}
