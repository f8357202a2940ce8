package com.tormelin.bookshelf.usergrade;

import android.widget.EditText;

/** Keeps countryEdit within the shared maximum length. */
class CountryTextWatcher extends FieldLengthWatcher {
	CountryTextWatcher(UserProvinceCicyActicivity activity) {
		super(activity);
	}

	/**
	 * The field whose cursor is moved after a cut.
	 */
	EditText field() {
		return activity.countryEdit;
	}
}
