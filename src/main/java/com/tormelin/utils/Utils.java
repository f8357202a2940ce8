/*
 * Static helpers shared across screens: rounding dip to pixels, a per-key guard against repeated
 * clicks, and hiding the soft keyboard.
 */
package com.tormelin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

public class Utils {
	/**
	 * Keyed by ids the callers choose; entries are only overwritten and never removed.
	 */
	private static final Map<Integer, Long> lastClicks = new HashMap<Integer, Long>();

	public static int dipToPx(float dip) {
		// Adds 0.5 before truncating so the result rounds: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5 px.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * False when the same key was let through less than ms ago; otherwise records this click.
	 */
	public static boolean checkClickInterval(int key, long ms) {
		long now = SystemClock.uptimeMillis();
		Long last = lastClicks.get(key);
		// A refused click leaves the stored time unchanged, so the window counts from the last
		// click that was let through.
		if (last != null && now - last < ms) {
			return false;
		}
		lastClicks.put(key, now);
		return true;
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
