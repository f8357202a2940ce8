/*
 * Runs DrawablePullover's loading paths against a StandInServer. A pulled image is returned from
 * the cache by the synchronous overload without a second request, a rounded load clears its
 * corners, a recycled ViewHolder ignores an image for its old URL, and a failed load yields the
 * default drawable. The await helper waits until a callback has stored its drawable in pulled.
 */
package com.tormelin.common.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jr.pandreadbook.R;
import com.tormelin.ApplicationInit;
import com.tormelin.TestSupport;
import com.tormelin.stubs.StandInServer;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.tormelin.zone.style.StyleImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DrawablePulloverTest {
	private final DrawablePullover pullover = new DrawablePullover();
	private Drawable pulled;

	private Drawable await() throws Exception {
		TestSupport.await(() -> pulled != null);
		return pulled;
	}

	@Test
	public void pulledImageIsCached() throws Exception {
		StandInServer server = TestSupport.startServer();
		pullover.pullDrawable(null, "img/p1.jpg", 0, (c, d, u) -> pulled = d);
		// The synchronous overload must return the very drawable the callback got. The server's
		// count of 1 shows it came from the cache and not from a new request.
		assertSame(await(), pullover.pullDrawable(0, null, "img/p1.jpg", 0, 0, 0, R.drawable.default_cover));
		assertEquals(1, server.hits("/img/p1.jpg"));
		server.stop();
	}

	/**
	 * NATIVE graphics mode makes Robolectric really draw bitmaps, so the pixel values read below
	 * are real.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void roundedImageHasClearCorners() throws Exception {
		StandInServer server = TestSupport.startServer();
		pullover.loadRoundDrawable("img/r1.jpg", 0, 40, 40, 12, (c, d, u) -> pulled = d);
		Bitmap bitmap = ((BitmapDrawable) await()).getBitmap();
		// The top byte of an ARGB pixel is its alpha, so the corner pixel must be fully
		// transparent and the centre (20,20) fully opaque.
		assertEquals(0, bitmap.getPixel(0, 0) >>> 24);
		assertEquals(255, bitmap.getPixel(20, 20) >>> 24);
		server.stop();
	}

	@Test
	public void recycledHolderIgnoresLateImage() throws Exception {
		StandInServer server = TestSupport.startServer();
		ViewHolder holder = new ViewHolder();
		holder.imageView = new ImageView(ApplicationInit.appContext);
		holder.imageUrl = "img/h1.jpg";
		pullover.pullForViewHolder(null, holder);
		// Changing imageUrl before h1 arrives acts like the holder being rebound to another row.
		holder.imageUrl = "img/h2.jpg";
		TestSupport.await(() -> StyleImageCache.getInstance().getDrawable("img/h1.jpg") != null);
		// h1 is cached, so its load has ended, yet the view stays empty because the holder now
		// wants h2.
		assertNull(holder.imageView.getDrawable());
		pullover.pullForViewHolder(null, holder);
		TestSupport.await(() -> holder.isDrawableShowed);
		server.stop();
	}

	@Test
	public void failedLoadGivesDefault() throws Exception {
		// Starting and then stopping the server at once leaves nothing listening, so the load
		// fails.
		TestSupport.startServer().stop();
		pullover.pullScaledDrawable(null, "img/f1.jpg", 0, 0, R.drawable.default_cover, (c, d, u) -> pulled = d);
		// shadowOf records which resource id a drawable was created from, so this checks the
		// fallback is exactly the default cover.
		assertEquals(R.drawable.default_cover, shadowOf(await()).getCreatedFromResId());
	}
}
