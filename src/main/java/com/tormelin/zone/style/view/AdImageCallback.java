/*
 * Sets each pulled drawable on the ImageView given at construction, whatever URL or request code
 * it came with.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.image.DrawablePullover;

/**
 * 广告图：拉到的图片盖在默认图上
 */
class AdImageCallback implements DrawablePullover.DrawablePullListener {
	private final ImageView imageView;

	AdImageCallback(StyleHeadAdView view, ImageView imageView) {
		this.imageView = imageView;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		imageView.setImageDrawable(drawable);
	}
}
