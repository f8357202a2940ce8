/*
 * Checks in Robolectric how UserHeadActivity sizes its image and closes. With the server down it
 * is expected to show the default avatar at three times its width. The big image's path comes from
 * head_url, so img/u20001.jpg gives /img/u20001_big.jpg, and it is expected to be 480 wide whether
 * it was pulled or already loaded. A touch finishes the screen, and a missing head_url finishes it
 * during setup.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tormelin.TestSupport;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.stubs.StandInServer;
import com.tormelin.zone.style.StyleImageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHeadActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Cleared so that an image loaded by an earlier test cannot give a cache hit.
		StyleImageCache.getInstance().release();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UserHeadActivity start(String url) {
		return Robolectric.buildActivity(UserHeadActivity.class, new Intent().putExtra("head_url", url)).setup().get();
	}

	private int shownWidth(UserHeadActivity activity) {
		// Throws ClassCastException if the shown drawable is not a BitmapDrawable.
		return ((BitmapDrawable) activity.zoomImage.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsThePlaceholderTimesThreeUntilTheBigImageComes() throws Exception {
		// Stopped before start so the big image never arrives and the placeholder stays on screen.
		server.stop();
		UserHeadActivity activity = start("img/u20001.jpg");
		// The expected width comes from the same resource, so the check holds at any screen
		// density.
		int placeholder = ((BitmapDrawable) activity.getDrawable(com.jr.pandreadbook.R.drawable.default_avatar)).getBitmap().getWidth();
		assertEquals(placeholder * 3, shownWidth(activity));
	}

	@Test
	public void theBigImageIsShownTimesTwoAndATouchCloses() throws Exception {
		UserHeadActivity activity = start("img/u20001.jpg");
		TestSupport.await(() -> shownWidth(activity) == 480);
		assertEquals(1, server.hits("/img/u20001_big.jpg"));
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCachedBigImageShowsAtOnceTimesTwo() throws Exception {
		final boolean[] loaded = new boolean[1];
		// Loads the big image before the activity starts, so the activity finds it without
		// starting a pull.
		new DrawablePullover().loadDrawable(null, "img/u20002_big.jpg", 0, 0, 0, (code, d, url) -> loaded[0] = true);
		TestSupport.await(() -> loaded[0]);
		UserHeadActivity activity = start("img/u20002.jpg");
		assertEquals(480, shownWidth(activity));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noHeadUrlClosesAtOnce() {
		assertTrue(start(null).isFinishing());
	}
}
