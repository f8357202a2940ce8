package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.image.DrawablePullover;

/**
 * 前景图：盖在封面上
 */
class MaskCoverCallback implements DrawablePullover.DrawablePullListener {
	private final StyleBookCoverView view;
	private final String maskImageUrl;

	MaskCoverCallback(StyleBookCoverView view, String maskImageUrl) {
		this.view = view;
		this.maskImageUrl = maskImageUrl;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		if (maskImageUrl.equals(url)) {
			view.setForeground(drawable);
		}
	}
}
