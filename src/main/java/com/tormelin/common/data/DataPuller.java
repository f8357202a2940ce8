/*
 * Each call runs on a shared cached thread pool and ends in at most one listener call, skipped
 * when the listener is null. onPulled receives the parsed object when the status is 200 and the
 * body parses; onError is called otherwise. The error code is the HTTP status for a non-200
 * answer, ERROR_PARSE for a bad body, or ERROR_NETWORK for any exception.
 */
package com.tormelin.common.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls protocol data: a GET on a background thread, the JSON answer read into the response class,
 * the listener called on the main thread.
 */
public class DataPuller {
	public enum PullType {
		ACT
	}

	public static class ExtraInfo {
	}

	/** Error code for a refused connection or a body that does not parse. */
	public static final int ERROR_NETWORK = -1;
	public static final int ERROR_PARSE = -2;

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Gson gson = new Gson();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void pullNdData(PullType type, final int requestCode, final String url, final Class<?> responseClass,
			final ExtraInfo extra, Object tag, final DataPullListener listener, boolean refresh) {
		executor.execute(new Runnable() {
			public void run() {
				int error;
				Object response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int status = conn.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK) {
						String body = new String(readAll(conn.getInputStream()), "UTF-8");
						try {
							response = gson.fromJson(body, responseClass);
							// Gson yields null for an empty body, so that also counts as a parse
							// error.
							error = response == null ? ERROR_PARSE : 0;
						} catch (RuntimeException e) {
							error = ERROR_PARSE;
						}
					} else {
						// A non-200 status such as 404 is passed on as the error code. This
						// class's own codes are negative, so they do not clash with HTTP statuses.
						error = status;
					}
					conn.disconnect();
				} catch (Exception e) {
					error = ERROR_NETWORK;
				}
				// Copied into final variables so the main-thread runnable can read them.
				final int errorCode = error;
				final Object result = response;
				handler.post(new Runnable() {
					public void run() {
						if (listener == null) {
							return;
						}
						if (errorCode == 0) {
							listener.onPulled(requestCode, result, extra);
						} else {
							listener.onError(requestCode, errorCode, extra);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads the stream to its end in 8 KB chunks, then closes it. read returns -1 at the end of
	 * the stream, which stops the loop.
	 */
	public static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
