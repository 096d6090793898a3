/*
 * Runs a Timer that fires NotifyTask once a minute, starting at the next minute boundary. The task
 * reads the reminders due in the current minute from NotifyDbHelper and calls showPlanNotification
 * for each one. Each reminder becomes its own notification, which opens PlanCreateActivity with
 * the Event as the "plan" extra. onDestroy cancels the timer, which ends further checks.
 */
package com.zl.daka.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zl.daka.PlanCreateActivity;
import com.zl.daka.R;
import com.zl.daka.model.Event;
import com.zl.daka.util.NotifyDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * 定时通知process
 */
public class NotifyService  extends Service{
	private Timer timer;
	/* 声明一个通知管理器 */
	private NotificationManager notificationManager;
	/* 声明一个通知 */
	private Notification notification;
	/**
	 * NotifyTask replaces this helper with a new one on the timer thread at every run.
	 */
	NotifyDbHelper dbHelper;
	/**
	 * Starts at 12 and increases with each notification, so notifications don't replace one
	 * another and each PendingIntent gets its own request code.
	 */
	int notifyId = 12;;

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	@Override
	public void onCreate() 
	{
		// The first run is aligned to the next whole minute, then repeats every 60 s. This matches
		// the minute key used by queryDueNotifies.
		timer = new Timer();
		NotifyTask task = new NotifyTask(this);
		// At 45 seconds past the minute it gives (60-45)*1000 = 15000 ms.
		int delay = millisUntilNextMinute();
		timer.schedule(task, delay, 60*1000l);
		super.onCreate();
	}
	
	final void showPlanNotification(Event plan) 
	{
		System.out.println(plan.getCompany());
		/* 使用通知管理器 */
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		/* 实例化通知对象 */
		notification = new Notification();
		/* 指定通知图标 */
		notification.icon = R.drawable.icon;
		/* 点击后自动取消通知 */
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		/* 声音和震动 */
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		Intent intent = new Intent(NotifyService.this, PlanCreateActivity.class);
		intent.putExtra("plan", plan);
		/* 设置自定义的打开动作 */
		PendingIntent pi = PendingIntent.getActivity(NotifyService.this, notifyId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pi;
		notification.setLatestEventInfo(NotifyService.this, "计划提醒", "拜访："+plan.getCompany(), pi);
		/* 显示出通知到通知栏 */
		notificationManager.notify(notifyId++, notification);
	}
	@Override
	public void onDestroy() 
	{
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * 距离下一分钟还有几毫秒
	 * @return 几毫秒
	 */
	private int millisUntilNextMinute()
	{
		int millis = 0;
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("s");
			int s = Integer.parseInt(format.format(new Date()));
			// Milliseconds are ignored, so at 12:00:45.900 the delay is 15000 and the first run
			// lands at 12:01:00.900, still inside the minute key 12:01. At 0 seconds the delay is
			// a full 60000 ms; if formatting or parsing throws, millis stays 0 and the first run
			// is immediate.
			millis = (60 - s)*1000;
		}
		catch(Exception e)
		{
		}
		return millis;
	}
}
