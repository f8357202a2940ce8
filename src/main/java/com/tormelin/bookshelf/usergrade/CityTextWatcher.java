package com.tormelin.bookshelf.usergrade;

import android.widget.EditText;

/** Keeps cityEdit within the shared maximum length. */
class CityTextWatcher extends FieldLengthWatcher {
	CityTextWatcher(UserProvinceCicyActicivity activity) {
		super(activity);
	}

	/**
	 * The field whose cursor is moved after a cut.
	 */
	EditText field() {
		return activity.cityEdit;
	}
}
