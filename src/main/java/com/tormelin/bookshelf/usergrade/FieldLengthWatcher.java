package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Cuts one field of the address editor to MAX_LENGTH, keeping the cursor at the end. */
abstract class FieldLengthWatcher implements TextWatcher {
	static final int MAX_LENGTH = 20;
	final UserProvinceCicyActicivity activity;

	FieldLengthWatcher(UserProvinceCicyActicivity activity) {
		this.activity = activity;
	}

	abstract EditText field();

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			// The delete runs afterTextChanged again, which then sees 20 characters and stops. A
			// 25-character paste keeps characters 0 to 19.
			s.delete(MAX_LENGTH, s.length());
			field().setSelection(MAX_LENGTH);
		}
	}
}
