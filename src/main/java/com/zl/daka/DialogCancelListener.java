/*
 * Dialog button listener that cancels the dialog, whichever button was pressed.
 */
package com.zl.daka;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DialogCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
