package com.tormelin.zone.personal.adapter;

import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.BaseActivity;

/** The comment detail screen: the page at the URL_ACTION extra. */
public class LocalReadCommentDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView page = new WebView(this);
		setContentView(page);
		// The URL_ACTION extra is loaded as given, with no server URL added.
		page.loadUrl(getIntent().getStringExtra("URL_ACTION"));
	}
}
