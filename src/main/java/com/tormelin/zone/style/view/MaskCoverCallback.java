/*
 * Sets each pulled drawable as the cover view's foreground, with no check of the URL or request
 * code.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.image.DrawablePullover;

/**
 * 前景图：盖在封面上
 */
class MaskCoverCallback implements DrawablePullover.DrawablePullListener {
	private final StyleBookCoverView view;

	MaskCoverCallback(StyleBookCoverView view, String maskImageUrl) {
		this.view = view;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		view.setForeground(drawable);
	}
}
