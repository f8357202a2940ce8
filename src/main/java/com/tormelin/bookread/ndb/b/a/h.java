package com.tormelin.bookread.ndb.b.a;

import android.text.Html;

/** HTML text to styled text. */
public class h {
	public static CharSequence a(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}
}
