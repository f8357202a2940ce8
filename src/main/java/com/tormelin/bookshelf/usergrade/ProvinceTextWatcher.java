package com.tormelin.bookshelf.usergrade;

import android.widget.EditText;

/** Keeps provinceEdit within the shared maximum length. */
class ProvinceTextWatcher extends FieldLengthWatcher {
	ProvinceTextWatcher(UserProvinceCicyActicivity activity) {
		super(activity);
	}

	/**
	 * The field whose cursor is moved after a cut.
	 */
	EditText field() {
		return activity.provinceEdit;
	}
}
