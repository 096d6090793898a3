/*
 * Validates the notice form, builds the notice and sends it on a background thread, after which
 * NoticeHandler reports the result.
 */
package com.zl.daka;

import android.view.View;

import com.zl.daka.model.Habit;
import com.zl.daka.net.ApiClient;
import com.zl.daka.util.StringUtil;

class NoticeClickListener implements View.OnClickListener {
	final NoticeActivity activity;

	NoticeClickListener(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String title = activity.titleView.getText().toString().trim();
		String content = activity.contentView.getText().toString().trim();
		// The title is checked before the content, so an empty title is reported first and nothing
		// is sent.
		if (StringUtil.isEmpty(title)) {
			activity.showToast(R.string.input_notice_title);
			return;
		}
		if (StringUtil.isEmpty(content)) {
			activity.showToast(R.string.input_notice_content);
			return;
		}
		// Opened from GroupUserChooseActivity: a message to the chosen members
		String sendTo = activity.getIntent().getStringExtra("sendTo");
		final Habit notice = new Habit();
		notice.setTitle(title);
		notice.setContent(content);
		notice.setLevel(activity.selected);
		// Without a sendTo extra the notice is type 0 with an empty from; with one, it is type 1
		// addressed to that value.
		notice.setType(sendTo == null ? 0 : 1);
		notice.setFrom(sendTo == null ? "" : sendTo);
		activity.notice = notice;
		activity.showProgress(activity, "正在发送...");
		new Thread() {
			public void run() {
				ApiClient.INSTANCE.addNotice(notice, activity.handler);
			}
		}.start();
	}
}
