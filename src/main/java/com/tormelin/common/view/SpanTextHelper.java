/*
 * buildStyledText uses only its html argument. toLinkText copies the given text and swaps each URL
 * span for a clickable span on the same range, leaving the input builder untouched.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * HTML转样式文本，链接交给NdActionExecutor
 */
public class SpanTextHelper {
	public static SpannableStringBuilder buildStyledText(Context context, String html) {
		return new SpannableStringBuilder(Html.fromHtml(html));
	}

	public static SpannableString toLinkText(final Context context, SpannableStringBuilder text) {
		SpannableString result = new SpannableString(text);
		for (final URLSpan span : result.getSpans(0, result.length(), URLSpan.class)) {
			int start = result.getSpanStart(span), end = result.getSpanEnd(span);
			// The URL span is removed so that a click runs only the replacement span.
			result.removeSpan(span);
			result.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The cast requires toLinkText to have been given an Activity as its context.
					NdActionExecutor.executeAction((Activity) context, span.getURL(), null);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
}
