/*
 * Shows a double-size copy of the pulled avatar in the viewer and recycles the bitmap it replaces;
 * null, recycled or non-bitmap drawables are ignored.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.common.DrawableUtils;
import com.tormelin.common.image.DrawablePullover;

/**
 * The big avatar, once pulled, replaces the small one, scaled x2.
 */
class HeadLoadListener implements DrawablePullover.DrawablePullListener {
	final UserHeadActivity activity;

	HeadLoadListener(UserHeadActivity activity) {
		this.activity = activity;
	}

	public void onPulled(int requestCode, Drawable drawable, String url) {
		if (DrawableUtils.isUnusable(drawable) || !(drawable instanceof BitmapDrawable)) {
			return;
		}
		Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
		Matrix matrix = new Matrix();
		matrix.postScale(2, 2);
		// A 100x100 avatar becomes 200x200, with filtering to smooth the enlarged pixels.
		Bitmap big = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		Bitmap old = activity.bitmap;
		activity.zoomImage.setImageBitmap(big);
		activity.bitmap = big;
		// The old bitmap is recycled only after the view holds the new one, so the view never
		// draws a recycled bitmap.
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
	}
}
