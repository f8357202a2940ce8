package com.tormelin.netprotocol.netreader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a request URL: the server setting, the protocol number and the appended parameters.
 */
public class NetWriter {
	/**
	 * Empty until setServerUrl runs, so url() gives only "?act=..." before that.
	 */
	private static String serverUrl = "";
	private final StringBuilder params = new StringBuilder();

	/** The server every request and relative image path goes to, such as "http://host:port/". */
	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public void append(String name, int value) {
		append(name, String.valueOf(value));
	}

	public void append(String name, String value) {
		try {
			// Each pair starts with '&', so it follows act= in url(). A null value is sent as
			// empty.
			params.append('&').append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url(int act) {
		return serverUrl + "?act=" + act + params;
	}
}
