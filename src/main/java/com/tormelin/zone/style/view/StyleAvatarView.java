/*
 * Wraps one ImageView that fills the frame and starts on the default avatar. setAvatarUrl asks the
 * drawable observer first. If that gives nothing usable, it falls back to the default and starts a
 * pull through the pullover. Both helpers are optional, and each takes part only if it is set
 * before setAvatarUrl is called.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.common.DrawableUtils;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.zone.style.DrawableObserver;
import com.jr.pandreadbook.R;

/**
 * 头像
 */
public class StyleAvatarView extends FrameLayout {

	private final ImageView avatarView;
	private DrawablePullover drawablePullover;
	private DrawableObserver drawableObserver;

	public StyleAvatarView(Context context) {
		// Both constructors end in the two-argument one, so views built in code and views inflated
		// from layouts both get the inner image.
		this(context, null);
	}

	public StyleAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		avatarView = new ImageView(context);
		avatarView.setImageResource(R.drawable.default_avatar);
		addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getAvatarView() {
		return avatarView;
	}

	public void setDrawablePullover(DrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public void setDrawableObserver(DrawableObserver drawableObserver) {
		this.drawableObserver = drawableObserver;
	}

	/**
	 * Shows the avatar from the observer when it has it, else the default until the pulled one
	 * arrives; the tag keeps a late result for an older URL out.
	 */
	public void setAvatarUrl(String avatarUrl) {
		// Set before any lookup, so even a cache hit makes a still-running pull for another URL
		// out of date.
		avatarView.setTag(avatarUrl);
		// Having no observer counts as a miss.
		BitmapDrawable drawable = drawableObserver != null ? drawableObserver.getDrawable(avatarUrl) : null;
		if (!DrawableUtils.isUnusable(drawable)) {
			avatarView.setImageDrawable(drawable);
			return;
		}
		// Reset to the default so the image for a previous URL does not stay on screen while the
		// pull runs.
		avatarView.setImageResource(R.drawable.default_avatar);
		// With no pullover, or with an empty URL, the default stays on screen.
		if (drawablePullover != null && !TextUtils.isEmpty(avatarUrl)) {
			drawablePullover.pullDrawable(null, avatarUrl, 0, new DrawablePullover.DrawablePullListener() {
				public void onPulled(int requestCode, Drawable result, String url) {
					if (url.equals(avatarView.getTag())) {
						avatarView.setImageDrawable(result);
					}
				}
			});
		}
	}

	/**
	 * The listener goes on the inner image, not on this frame.
	 */
	public void setOnAvatarClickListener(OnClickListener onClickListener) {
		avatarView.setOnClickListener(onClickListener);
	}
}
