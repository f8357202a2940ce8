/*
 * Shows a user's avatar full screen in a zoomable view, preferring the "_big.jpg" form of the URL
 * passed as the "head_url" extra. loadHead picks a cached drawable, scales its bitmap by 2 or 3
 * and gives the scaled copy to the view; when no URL, drawable or bitmap is found the activity
 * finishes. Any touch closes the viewer, and onDestroy releases the loader and recycles the scaled
 * bitmap.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.tormelin.BaseActivity;
import com.tormelin.common.image.DrawablePullover;
import com.jr.pandreadbook.R;

public class UserHeadActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_head_layout);
		loadHead();
	}

	ZoomImageView zoomImage;
	Bitmap bitmap = null;

	private void loadHead() {
		Intent i = getIntent();

		String url = i.getStringExtra("head_url");

		zoomImage = (ZoomImageView) findViewById(R.id.zoom_image_view);

		imageLoader = new DrawablePullover();

		Drawable d = null;
		// Scale 3 applies when the URL already names the _big file or when the small image is the
		// fallback; only a cached _big form of a small URL is scaled by 2.
		float scale = 3;
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			if (url.contains("_big.jpg")) {

				d = imageLoader.getCachedDrawable(url, 0, 0);
			} else {
				// For example ".../a.jpg" becomes ".../a_big.jpg"; replace acts on each ".jpg" in
				// the string.
				url = url.replace(".jpg", "_big.jpg");

				d = imageLoader.getCachedDrawable(url, 0, 0);
				scale = 2;

				// big image not cached yet: show the small one and fetch the big one
				if (d == null) {
					// Shows the small image from the original extra for now, while the big one is
					// fetched and handed to HeadLoadListener.
					d = imageLoader.pullDrawable(0, null, i.getStringExtra("head_url"), 0, 0,
							0, R.drawable.default_avatar);

					imageLoader.loadDrawable(null, url, 0, 0, 0, new HeadLoadListener(this));
					scale = 3;
				}
			}

			if (d == null) {
				finish();
			} else {
				// The cast assumes the loader returns a BitmapDrawable; any other drawable type
				// throws ClassCastException here.
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				if (bmp == null) {
					finish();
				} else {
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					// 设置想要的大小
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale); // 长和宽放大缩小的比例
					// The matrix scales both axes, so a 100x100 source at scale 3 gives a new
					// 300x300 bitmap; the true flag filters it while scaling.
					Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width,
							height, matrix, true);
					// Kept so that onDestroy can recycle the scaled copy.
					this.bitmap = resizeBmp;

					zoomImage.setImageBitmap(resizeBmp);
				}
			}

		}
	}

	private DrawablePullover imageLoader;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch event that reaches the activity closes it, and returning true consumes the
		// event.
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {

		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader.clearCache();
			imageLoader.release();
			imageLoader = null;
		}
		// Only the scaled copy made in loadHead is recycled; the source bitmap is left to the
		// loader.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		super.onDestroy();
	}
}
