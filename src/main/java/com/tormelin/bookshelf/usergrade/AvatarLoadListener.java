package com.tormelin.bookshelf.usergrade;

import android.graphics.drawable.Drawable;

import com.tormelin.common.image.DrawablePullover;

/**
 * The pulled round avatar goes into the profile's avatar, which then opens the viewer.
 */
class AvatarLoadListener implements DrawablePullover.DrawablePullListener {
	final UserMessageActivity activity;

	AvatarLoadListener(UserMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The drawable is always shown, the default one included. Only an image that styleManager
	 * holds for the URL makes the avatar clickable.
	 */
	public void onPulled(int requestCode, Drawable drawable, String url) {
		activity.headAvatar.setImageDrawable(drawable);
		// a failed load answers with the default avatar, which has nothing to enlarge
		if (activity.styleManager != null && activity.styleManager.getDrawable(url) != null) {
			activity.headAvatar.setOnClickListener(activity.clickListener);
		}
	}
}
