/*
 * Submit button listener that checks the feedback text and starts a background submit thread only
 * when the text is not empty.
 */
package com.zl.daka;

import android.view.View;

import com.zl.daka.util.StringUtil;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so text made only of whitespace counts as empty and triggers the prompt
        // toast.
        String content = activity.contentView.getText().toString().trim();
        if (StringUtil.isEmpty(content))
            activity.showToast(R.string.input_feedback_content);
        else {
            new FeedbackSubmitThread(this, content).start();
        }
    }
}
