/*
 * Frames one full-size ImageView, which shows the default cover until a cover drawable is set and
 * again after clearBookCover.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jr.pandreadbook.R;

/**
 * A book cover: the cover image, the default cover while there is none.
 */
public class BookCoverLayout extends FrameLayout {
	public enum CoverStyle {
		SMALL, LARGE
	}

	private final ImageView coverView;

	public BookCoverLayout(Context context) {
		this(context, null);
	}

	public BookCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		coverView = new ImageView(context);
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		coverView.setImageResource(R.drawable.default_cover);
		addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCoverStyle(CoverStyle coverStyle) {
		// SMALL stretches the image to fill the frame. LARGE keeps the aspect ratio, scales the
		// image to cover the frame and crops the overflow.
		coverView.setScaleType(coverStyle == CoverStyle.LARGE ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
	}

	public void setBookCover(Drawable drawable) {
		// A null drawable leaves the view empty rather than showing the default; clearBookCover
		// restores the default.
		coverView.setImageDrawable(drawable);
	}

	public void clearBookCover() {
		coverView.setImageResource(R.drawable.default_cover);
	}
}
