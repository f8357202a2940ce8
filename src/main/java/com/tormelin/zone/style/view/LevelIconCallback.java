package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.image.DrawablePullover;

/**
 * 等级图标
 */
class LevelIconCallback implements DrawablePullover.DrawablePullListener {
	private final StyleHeroView view;
	private final String iconUrl;

	LevelIconCallback(StyleHeroView view, String iconUrl) {
		this.view = view;
		this.iconUrl = iconUrl;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		if (iconUrl.equals(url)) {
			view.levelView.setImageDrawable(drawable);
		}
	}
}
