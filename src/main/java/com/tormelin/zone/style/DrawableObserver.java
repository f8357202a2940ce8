package com.tormelin.zone.style;

import android.graphics.drawable.BitmapDrawable;

/**
 * Gives an image that is already loaded, or null.
 */
public interface DrawableObserver {
	/**
	 * Returns null when nothing is held for url.
	 */
	BitmapDrawable getDrawable(String url);
}
