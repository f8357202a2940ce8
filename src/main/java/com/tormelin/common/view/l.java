package com.tormelin.common.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image span of a drawable with an alignment. */
public class l extends ImageSpan {
	public l(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}
}
