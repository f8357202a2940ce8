/*
 * Each listener is tied to one ImageView at construction. The drawable is set as the view's
 * background, so it is stretched to the view's bounds rather than scaled like an image.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.image.DrawablePullover;

/**
 * A pulled VIP or experience icon becomes its view's background.
 */
class VipIconLoadListener implements DrawablePullover.DrawablePullListener {
	final UserMessageActivity activity;
	private final ImageView image;

	VipIconLoadListener(UserMessageActivity activity, ImageView image) {
		this.activity = activity;
		this.image = image;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		image.setBackgroundDrawable(drawable);
	}
}
