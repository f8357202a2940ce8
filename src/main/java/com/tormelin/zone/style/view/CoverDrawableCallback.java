/*
 * Applies a pulled cover only while the view's tag still equals the URL this callback was made
 * for, and drops results the view is no longer waiting for.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.image.DrawablePullover;

/**
 * 网络封面：只在封面仍在等这个地址时设置，保留tag
 */
class CoverDrawableCallback implements DrawablePullover.DrawablePullListener {
	private final StyleBookCoverView view;
	private final String imageUrl;

	CoverDrawableCallback(StyleBookCoverView view, String imageUrl) {
		this.view = view;
		this.imageUrl = imageUrl;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		// A null tag fails this check.
		if (imageUrl.equals(view.getTag())) {
			view.setBookCoverKeepTag(drawable);
		}
	}
}
