/*
 * Logs each received broadcast's action and extras to logcat and does nothing else.
 */
package com.zl.daka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("PushReciver", "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
    }
	
	private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle == null) {
            return sb.toString();
        }
        for (String key : bundle.keySet()) {
            // Bundle.getString yields null for a value that is not a String, so such extras log as
            // null.
            sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        }
        return sb.toString();
    }
}
