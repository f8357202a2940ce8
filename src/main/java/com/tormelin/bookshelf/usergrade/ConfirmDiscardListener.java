package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/** "是" in the discard dialog: closes the editor with no result. */
class ConfirmDiscardListener implements DialogInterface.OnClickListener {
	private final UserProvinceCicyActicivity activity;

	ConfirmDiscardListener(UserProvinceCicyActicivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Dismiss first so the dialog is not left attached to the finishing activity.
		dialog.dismiss();
		activity.finish();
	}
}
