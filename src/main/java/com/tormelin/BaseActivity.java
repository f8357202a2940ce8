/*
 * Closes the screen on a rightward swipe: every touch passes through a gesture detector before the
 * view tree, and a qualifying fling finishes the activity. Subclasses override
 * isNeedExcuteFlingExit to turn this off.
 */
package com.tormelin;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tormelin.utils.Utils;

/**
 * The Activity every screen extends: a fling to the right closes the screen unless it turns
 * isNeedExcuteFlingExit off.
 */
public class BaseActivity extends Activity {
	private GestureDetector flingDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null when the detector missed the down event. The finger must travel
				// more than 80dp to the right and move faster sideways than vertically.
				if (e1 != null && isNeedExcuteFlingExit() && e2.getX() - e1.getX() > Utils.dipToPx(80)
						&& Math.abs(velocityX) > Math.abs(velocityY)) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A consumed event goes no further, so child views never see the touch that ended the
		// fling.
		if (flingDetector != null && flingDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean isNeedExcuteFlingExit() {
		return true;
	}
}
