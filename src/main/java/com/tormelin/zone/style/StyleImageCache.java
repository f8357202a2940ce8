/*
 * Holds one process-wide map from URL to loaded bitmap. Every access is synchronized on the single
 * instance, so several threads can share it.
 */
package com.tormelin.zone.style;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The images already loaded in this app, by URL.
 */
public class StyleImageCache implements DrawableObserver {
	private static final StyleImageCache instance = new StyleImageCache();
	private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

	public static StyleImageCache getInstance() {
		return instance;
	}

	public synchronized BitmapDrawable getDrawable(String url) {
		return drawables.get(url);
	}

	public synchronized void put(String url, BitmapDrawable drawable) {
		drawables.put(url, drawable);
	}

	/**
	 * The only way entries are removed; tests call it so they start with no images.
	 */
	public synchronized void release() {
		drawables.clear();
	}
}
