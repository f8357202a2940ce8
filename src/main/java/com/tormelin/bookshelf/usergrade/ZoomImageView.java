/*
 * A plain ImageView with only the XML-inflation constructor; it adds no behaviour.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The avatar viewer's image.
 */
public class ZoomImageView extends ImageView {
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
