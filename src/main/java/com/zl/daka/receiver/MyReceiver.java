/*
 * Handles JPush broadcasts by action. Registration, unregistration, received notifications and
 * rich-push callbacks are only logged, a custom message goes to handleMessage, and opening a
 * notification starts MainActivity. handleMessage either rebroadcasts the message to a
 * MainActivity in the foreground or sets MainActivity.needRefresh and posts a local notification.
 * Where a tap on that notification leads depends on the stored isLogin flag.
 */
package com.zl.daka.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zl.daka.LoginActivity;
import com.zl.daka.MainActivity;
import com.zl.daka.R;
import com.zl.daka.util.PrefUtil;

public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + MyReceiver.buildExtrasString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			Log.d(TAG, "接收UnRegistration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			handleMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			// 打开自定义的Activity
			Intent i = new Intent(context, MainActivity.class);
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK; without the flag, startActivity throws.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	// 打印所有的 intent extra 数据

	private static String buildExtrasString(Bundle bundle) {
		StringBuilder builder = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is stored as an int and is read with getInt; every other key is
			// read with getString, which yields null for values that are not strings.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				builder.append("\nkey:" + key + ", value:"
						+ bundle.getInt(key));
			} else {
				builder.append("\nkey:" + key + ", value:"
						+ bundle.getString(key));
			}
		}
		return builder.toString();
	}

	// send msg to MainActivity
	private void handleMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		// Only when MainActivity is not in the foreground does the user get a system notification;
		// a foreground MainActivity receives the text through the "message_received_action"
		// broadcast under "key_message" instead.
		if (MainActivity.isForeground) {
			Intent msgIntent = new Intent("message_received_action");
			msgIntent.putExtra("key_message", message);
			context.sendBroadcast(msgIntent);
		} else {
			MainActivity.needRefresh = true;
			// The id is fixed at 121, so each new message replaces the previous notification
			// instead of stacking a new one.
			showNotification(context, 121);
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context, int notifyId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, "收到新消息,点击查看.", System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		// Plain assignment replaces any earlier flags; FLAG_AUTO_CANCEL removes the notification
		// when it is tapped.
		notification.flags = notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent;
		// An isLogin of -1 (the default when the key is absent, and the value
		// PrefUtil.resetDefaults writes) sends the tap to LoginActivity; any other value opens
		// MainActivity.
		if (PrefUtil.getInt("isLogin", -1) == -1) {
			notificationIntent = new Intent(context, LoginActivity.class);
		} else {
			notificationIntent = new Intent(context, MainActivity.class);
		}
		PendingIntent pIntent = PendingIntent.getActivity(
				context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, "打卡助手", "收到新消息,点击查看.", pIntent);
		notificationManager.notify(notifyId, notification);
	}
}
