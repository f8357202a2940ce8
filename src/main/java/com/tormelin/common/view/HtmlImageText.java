/*
 * Parses HTML with legacy rules and resolves each img source through an ImageGetter. It tries the
 * observer's drawable first, then the pullover's cached copy at natural size, and otherwise
 * returns a placeholder that a background load fills in. A null html is parsed as empty text.
 */
package com.tormelin.common.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;

import com.tormelin.common.DrawableUtils;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.utils.Utils;
import com.tormelin.zone.style.DrawableObserver;

/** HTML content with its <img> tags shown as their images. */
public class HtmlImageText {
	public static CharSequence fromHtml(String html, final DrawablePullover pullover, final DrawableObserver observer) {
		return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String src) {
				Drawable drawable = observer != null ? observer.getDrawable(src) : null;
				if (DrawableUtils.isUnusable(drawable) && pullover != null) {
					drawable = pullover.getCachedDrawable(src, 0, 0);
				}
				if (!DrawableUtils.isUnusable(drawable)) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					return drawable;
				}
				// a grey box until the image arrives, then the image in its place
				final LevelListDrawable holder = new LevelListDrawable();
				holder.addLevel(0, 0, new ColorDrawable(Color.LTGRAY));
				int size = Utils.dipToPx(40);
				// The placeholder is 40dp square and the load asks for a 40dp square copy, so the
				// image fills exactly the space already laid out.
				holder.setBounds(0, 0, size, size);
				// Without a pullover the grey box stays for good.
				if (pullover != null) {
					pullover.loadDrawable(null, src, size, size, 0, new DrawablePullover.DrawablePullListener() {
						@Override
						public void onPulled(int requestCode, Drawable result, String url) {
							holder.addLevel(1, 1, result);
							holder.setLevel(1);
						}
					});
				}
				return holder;
			}
		}, null);
	}
}
