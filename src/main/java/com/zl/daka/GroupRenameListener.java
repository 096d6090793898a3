package com.zl.daka;

import android.content.DialogInterface;
import android.widget.EditText;

class GroupRenameListener implements DialogInterface.OnClickListener {
	final GroupUsersActivity activity;
	private final EditText nameInput;

	GroupRenameListener(GroupUsersActivity activity, EditText nameInput) {
		this.activity = activity;
		this.nameInput = nameInput;
	}

	/**
	 * The new name is kept in groupName; the handler shows it once the server accepts it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString().trim();
		if (name.length() <= 0) {
			activity.showToast(R.string.group_create_01);
			return;
		}
		activity.groupName = name;
		new GroupRenameThread(activity, name).start();
	}
}
