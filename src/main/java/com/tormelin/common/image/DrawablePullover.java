/*
 * Fetches images on a fixed pool of three threads and hands the results back on the main thread,
 * either to a listener or straight into a list holder's ImageView. getCachedDrawable,
 * getRoundDrawable and the seven-argument pullDrawable only read caches. The other load and pull
 * methods start a fetch through load, which tracks each task in pending so cancelAll can drop
 * answers not yet delivered. Each delivered bitmap goes into StyleImageCache first, and sized or
 * rounded copies are derived from it on demand.
 */
package com.tormelin.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.ApplicationInit;
import com.tormelin.common.DrawableUtils;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.tormelin.zone.style.StyleImageCache;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images over HTTP in the background and answers on the main thread. Loaded images are kept
 * app-wide in StyleImageCache; sized (w, h; 0 for natural size) and rounded (radius > 0) copies
 * are kept here. A URL without a scheme is taken relative to the server setting.
 */
public class DrawablePullover {
	public interface DrawablePullListener {
		void onPulled(int requestCode, Drawable drawable, String url);
	}

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	// also read from the comment adapters' background text building
	private final Map<String, BitmapDrawable> sized = Collections.synchronizedMap(new HashMap<String, BitmapDrawable>());
	/**
	 * Guarded by synchronizing on the list itself: load adds to it, delivery removes from it and
	 * cancelAll clears it.
	 */
	private final List<Future<?>> pending = new ArrayList<Future<?>>();
	/**
	 * Holds the holders registered by pullForViewHolder; a holder dropped by releaseHolders no
	 * longer receives its image.
	 */
	private final List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public Drawable getCachedDrawable(String url, int w, int h) {
		return getRoundDrawable(null, url, w, h, 0);
	}

	public Drawable getRoundDrawable(Object tag, String url, int w, int h, int radius) {
		if (url == null) {
			return null;
		}
		// One cache entry per URL and shape, e.g. "a.png|40|40|0" for a 40x40 copy with no
		// rounding.
		String key = url + '|' + w + '|' + h + '|' + radius;
		BitmapDrawable drawable = sized.get(key);
		if (!DrawableUtils.isUnusable(drawable)) {
			return drawable;
		}
		BitmapDrawable loaded = StyleImageCache.getInstance().getDrawable(url);
		if (DrawableUtils.isUnusable(loaded)) {
			return null;
		}
		// With no size and no radius, the loaded drawable itself is returned and nothing is added
		// to sized.
		if (w <= 0 && h <= 0 && radius <= 0) {
			return loaded;
		}
		// Scaling needs both w and h above 0. A radius alone rounds the image at its natural size.
		drawable = new BitmapDrawable(ApplicationInit.appContext.getResources(), shape(loaded.getBitmap(), w, h, radius));
		sized.put(key, drawable);
		return drawable;
	}

	/** The loaded image at once, else the default drawable. */
	public Drawable pullDrawable(int requestCode, Object tag, String url, int w, int h, int radius, int defaultResId) {
		Drawable drawable = getRoundDrawable(tag, url, w, h, radius);
		return drawable != null ? drawable : defaultDrawable(defaultResId);
	}

	public void loadDrawable(Object tag, String url, int w, int h, int radius, DrawablePullListener listener) {
		load(url, w, h, radius, 0, listener, null);
	}

	public void loadRoundDrawable(String url, int defaultResId, int w, int h, int radius, DrawablePullListener listener) {
		load(url, w, h, radius, defaultResId, listener, null);
	}

	public void pullScaledDrawable(Object tag, String url, int w, int h, int defaultResId, DrawablePullListener listener) {
		load(url, w, h, 0, defaultResId, listener, null);
	}

	public void pullDrawable(Object tag, String url, int defaultResId, DrawablePullListener listener) {
		load(url, 0, 0, 0, defaultResId, listener, null);
	}

	/**
	 * Loads the holder's image into its view unless it is shown already; a recycled holder that
	 * asks for another URL by then keeps its own.
	 */
	public void pullForViewHolder(Object tag, ViewHolder holder) {
		if (holder == null || holder.isDrawableShowed || holder.imageUrl == null) {
			return;
		}
		if (!holders.contains(holder)) {
			holders.add(holder);
		}
		load(holder.imageUrl, 0, 0, 0, 0, null, holder);
	}

	public void releaseHolders() {
		holders.clear();
	}

	public void cancelAll() {
		synchronized (pending) {
			for (Future<?> future : pending) {
				future.cancel(false);
			}
			pending.clear();
		}
	}

	public void clearCache() {
		sized.clear();
	}

	public void release() {
		cancelAll();
		releaseHolders();
		clearCache();
	}

	private void load(final String url, final int w, final int h, final int radius, final int defaultResId,
			final DrawablePullListener listener, final ViewHolder holder) {
		if (url == null || url.length() == 0) {
			return;
		}
		// A one-slot array lets the delivery runnable reach its own Future. The assignment and the
		// add happen under the pending lock, which the runnable also takes before reading the
		// slot, so it always sees the value.
		final Future<?>[] self = new Future<?>[1];
		synchronized (pending) {
			self[0] = executor.submit(new Runnable() {
				public void run() {
					final Bitmap bitmap = fetch(url);
					handler.post(new Runnable() {
						public void run() {
							synchronized (pending) {
								// cancelAll clears pending, so a task cancelled after its fetch
								// has finished is missing here and its result is dropped.
								// cancel(false) does not interrupt a fetch that is already
								// running.
								if (!pending.remove(self[0])) {
									return; // cancelled
								}
							}
							deliver(url, bitmap, w, h, radius, defaultResId, listener, holder);
						}
					});
				}
			});
			pending.add(self[0]);
		}
	}

	private void deliver(String url, Bitmap bitmap, int w, int h, int radius, int defaultResId,
			DrawablePullListener listener, ViewHolder holder) {
		if (bitmap != null) {
			// The bitmap must be in StyleImageCache before getCachedDrawable or getRoundDrawable
			// below, since both read the loaded image from there.
			StyleImageCache.getInstance().put(url, new BitmapDrawable(ApplicationInit.appContext.getResources(), bitmap));
		}
		if (holder != null) {
			// The URL check stops a recycled holder that now shows another item from receiving
			// this older image. A failed fetch leaves isDrawableShowed false, so a later pull
			// tries again.
			if (bitmap != null && holders.contains(holder) && url.equals(holder.imageUrl) && holder.imageView != null) {
				holder.imageView.setImageDrawable(getCachedDrawable(url, 0, 0));
				holder.isDrawableShowed = true;
			}
			return;
		}
		// On failure the default drawable is sent instead. With defaultResId 0 there is none, and
		// the listener is not called.
		Drawable drawable = bitmap != null ? getRoundDrawable(null, url, w, h, radius) : defaultDrawable(defaultResId);
		if (drawable != null) {
			listener.onPulled(0, drawable, url);
		}
	}

	private Drawable defaultDrawable(int resId) {
		return resId == 0 ? null : ApplicationInit.appContext.getResources().getDrawable(resId);
	}

	private static Bitmap fetch(String url) {
		try {
			// A URL without "://" is resolved against the server URL, so a path like "img/a.png"
			// is taken relative to it.
			URL target = url.contains("://") ? new URL(url) : new URL(new URL(NetWriter.getServerUrl()), url);
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] data = DataPuller.readAll(conn.getInputStream());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap shape(Bitmap source, int w, int h, int radius) {
		// createScaledBitmap stretches the image to exactly w by h without keeping its aspect
		// ratio.
		Bitmap scaled = w > 0 && h > 0 ? Bitmap.createScaledBitmap(source, w, h, true) : source;
		if (radius <= 0) {
			return scaled;
		}
		// The new bitmap starts fully transparent, so the corners outside the rounded rectangle
		// stay see-through while the shader paints the scaled image inside it.
		Bitmap rounded = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawRoundRect(new RectF(0, 0, scaled.getWidth(), scaled.getHeight()), radius, radius, paint);
		return rounded;
	}
}
