package com.tormelin.bookread.text;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.tormelin.BaseActivity;

/**
 * The book screen a read book opens; shows the book it was handed.
 */
public class SidebarActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView bookName = new TextView(this);
		bookName.setGravity(Gravity.CENTER);
		bookName.setTextSize(20);
		// A missing "bookName" extra gives null, which shows as empty text.
		bookName.setText(getIntent().getStringExtra("bookName"));
		setContentView(bookName);
	}
}
