/*
 * Sends the feedback text through ApiClient off the main thread, and the result reaches the
 * activity's handler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class FeedbackSubmitThread extends Thread {
    final FeedbackSubmitListener owner;
    private final String content;

    FeedbackSubmitThread(FeedbackSubmitListener listener, String data) {
        this.owner = listener;
        this.content = data;
    }

    public void run() {
        ApiClient.INSTANCE.addOpinion(content, owner.activity.handler);
    }
}
