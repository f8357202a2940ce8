package com.tormelin.bookread.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text cover: the book's title drawn where it has no cover image.
 */
public class AutoTextView extends TextView {
	public AutoTextView(Context context) {
		super(context);
	}

	/**
	 * The constructor needed to inflate the view from layout XML.
	 */
	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
