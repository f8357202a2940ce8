/*
 * Sets each pulled drawable on the hero view's levelView, with no check of the URL or request
 * code.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.image.DrawablePullover;

/**
 * 等级图标
 */
class LevelIconCallback implements DrawablePullover.DrawablePullListener {
	private final StyleHeroView view;

	LevelIconCallback(StyleHeroView view, String iconUrl) {
		this.view = view;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		view.levelView.setImageDrawable(drawable);
	}
}
