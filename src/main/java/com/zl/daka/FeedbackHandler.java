/*
 * Main-thread handler for the feedback screen that turns the submit result code into a toast.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {
    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 confirms success and closes the screen, -1 shows the server error string, and any
        // other code shows msg.obj as the toast text.
        switch (msg.what) {
            case 1:
                activity.showToast(R.string.input_feedback_success);
                activity.finish();
                break;
            case -1:
                activity.showToast(activity.getString(R.string.error_server));
                break;
            default:
                activity.showToast(msg.obj);
                break;
        }
    }
}
