package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

/** "否" in the discard dialog: closes the dialog and stays in the editor. */
class CancelDiscardListener implements DialogInterface.OnClickListener {
	/**
	 * The activity is not kept, because dismissing is all this click needs.
	 */
	CancelDiscardListener(UserProvinceCicyActicivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
