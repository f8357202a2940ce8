package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
	/**
	 * Null, or a bitmap drawable whose bitmap is missing or recycled.
	 */
	public static boolean isUnusable(Drawable drawable) {
		if (drawable == null) {
			return true;
		}
		// Drawables of any other type count as usable.
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			return bitmap == null || bitmap.isRecycled();
		}
		return false;
	}
}
