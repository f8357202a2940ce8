/*
 * Sets each pulled drawable as the cover through setBookCoverKeepTag, with no tag check, unlike
 * CoverDrawableCallback.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.image.DrawablePullover;

/**
 * 主图
 */
class MainCoverCallback implements DrawablePullover.DrawablePullListener {
	private final StyleBookCoverView view;

	MainCoverCallback(StyleBookCoverView view) {
		this.view = view;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		view.setBookCoverKeepTag(drawable);
	}
}
