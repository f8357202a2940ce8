/*
 * Overlays every known emoticon code in a text with an image span of its drawable, leaving the
 * characters in place; one shared instance serves all callers.
 */
package com.tormelin.chat.smiley;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.jr.pandreadbook.R;
import com.tormelin.ApplicationInit;

/** Shows the emoticon codes of a text as their images. */
public class Smileyhelper {
	private static final Smileyhelper instance = new Smileyhelper();
	/**
	 * CODES and IMAGES are parallel arrays: the code at index i is shown with the image at the
	 * same index, so both must grow together.
	 */
	private static final String[] CODES = { "[微笑]", "[大哭]", "[愤怒]", "[害羞]" };
	private static final int[] IMAGES = { R.drawable.smiley_smile, R.drawable.smiley_cry, R.drawable.smiley_angry,
			R.drawable.smiley_shy };

	public static Smileyhelper getInstance() {
		return instance;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder result = new SpannableStringBuilder(text);
		String plain = text.toString();
		for (int i = 0; i < CODES.length; i++) {
			// Each match gets its own drawable at its intrinsic size. The search resumes one
			// character after the match, so "[微笑][微笑]" gets two spans.
			for (int at = plain.indexOf(CODES[i]); at >= 0; at = plain.indexOf(CODES[i], at + 1)) {
				Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(IMAGES[i]);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				result.setSpan(new ImageSpan(drawable), at, at + CODES[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return result;
	}
}
