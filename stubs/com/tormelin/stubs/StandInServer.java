/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * keeps its own state (users, who follows whom, new fans, messages sent, phone codes), seeded from
 * stubs/stand-in-data.json, computes every answer from that state and serves the images its
 * answers name as plain solid PNGs.
 */
package com.tormelin.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class StandInServer {
	public static final int ACT_INTEREST = 40022, ACT_FANS = 40023, ACT_FOLLOW = 40024, ACT_MESSAGE = 40030,
			ACT_PHONE_CODE = 40040, ACT_PHONE_BIND = 40041;

	/** The seed data file's shape. */
	static class Data {
		String me;
		List<User> users;
		Set<String> follows = new LinkedHashSet<String>();
		Set<String> fans = new LinkedHashSet<String>();
		Set<String> newFans = new LinkedHashSet<String>();
	}

	static class User {
		String id, nickName;
		int sex, vip;
		List<String> exp = new ArrayList<String>();
	}

	private final HttpServer http;
	private final Data data;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, Integer> hits = new HashMap<String, Integer>();
	/** Messages sent, each {uid, text}. */
	public final List<String[]> messages = new ArrayList<String[]>();
	/** Codes sent by phone number, as an SMS gateway would send them. */
	public final Map<String, String> phoneCodes = new HashMap<String, String>();
	private final Random random = new Random();

	public StandInServer(File dataFile, int port) throws IOException {
		data = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"), Data.class);
		for (User user : data.users) {
			users.put(user.id, user);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** How many requests came for this path (an image) or "act=N" (a protocol). */
	public synchronized int hits(String key) {
		Integer n = hits.get(key);
		return n == null ? 0 : n;
	}

	public synchronized boolean follows(String uid) {
		return data.follows.contains(uid);
	}

	public synchronized void addFan(String uid, boolean isNew) {
		data.fans.add(uid);
		if (isNew) {
			data.newFans.add(uid);
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String key = path.startsWith("/img/") ? path : "act=" + query.get("act");
		hits.put(key, hits(key) + 1);
		if (path.startsWith("/img/")) {
			send(exchange, 200, "image/png", image(path));
			return;
		}
		int status = 200;
		Object answer = new HashMap<String, Object>(Map.of("code", 0));
		String uid = query.get("uid"), phone = query.get("phone");
		switch (query.getOrDefault("act", "")) {
		case "40022":
			answer = Map.of("frients", friends(data.follows, false));
			break;
		case "40023":
			answer = Map.of("frients", friends(data.fans, true));
			data.newFans.clear();
			break;
		case "40024":
			if (!users.containsKey(uid)) {
				status = 404;
			} else if ("1".equals(query.get("follow"))) {
				data.follows.add(uid);
			} else {
				data.follows.remove(uid);
			}
			break;
		case "40030":
			if (!users.containsKey(uid) || isEmpty(query.get("text"))) {
				status = 400;
			} else {
				messages.add(new String[] { uid, query.get("text") });
			}
			break;
		case "40040":
			if (isEmpty(phone)) {
				status = 400;
			} else {
				phoneCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			}
			break;
		case "40041":
			if (isEmpty(phone) || !query.getOrDefault("code", "").equals(phoneCodes.get(phone))) {
				status = 400;
			} else {
				phoneCodes.remove(phone);
			}
			break;
		default:
			status = 404;
		}
		if (status != 200) {
			answer = Map.of("code", status);
		}
		send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes("UTF-8"));
	}

	private List<Map<String, Object>> friends(Set<String> ids, boolean fans) throws UnsupportedEncodingException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			User user = users.get(id);
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("img", url() + "img/u" + id + ".jpg");
			info.put("nickName", user.nickName);
			info.put("sex", user.sex);
			info.put("isNewFans", fans && data.newFans.contains(id));
			if (user.vip > 0) {
				info.put("vIPImg", "<img src='" + url() + "img/vip" + user.vip + ".png'/>");
			}
			StringBuilder expImg = new StringBuilder();
			for (String exp : user.exp) {
				expImg.append("<img src='").append(url()).append("img/").append(exp).append(".png'/>");
			}
			info.put("actionUrl", "ndaction://profile?user_id=" + id + "&nickname=" + encode(user.nickName) + "&sex="
					+ user.sex + "&viplv=" + user.vip + "&explv=" + user.exp.size() + "&expImg="
					+ encode(expImg.toString()) + "&FAVOTITE=" + data.follows.contains(id));
			list.add(info);
		}
		return list;
	}

	/** A solid PNG whose colour follows its name; "_big" variants are larger. */
	private static byte[] image(String path) throws IOException {
		int size = path.contains("_big") ? 240 : 60;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
