/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the in-memory store, filled
 * at start from seed.json (beside this file, on the class path) and changed by the requests.
 * The server handles one request at a time under this object's lock; the public methods are the
 * access a test has (reads, and the seller's side of an order).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class Store {
	/** the seed data; the domains read what the app cannot create from it */
	final JsonObject seed;
	final Random random = new Random();
	/** users by code */
	final Map<String, User> users = new LinkedHashMap<>();
	/** token → user code */
	final Map<String, String> tokens = new HashMap<>();
	/** phone → the text of its image captcha */
	final Map<String, String> captchas = new HashMap<>();
	/** SMS session code → the session, from /getCode and /sendCodeByPhone */
	final Map<String, Sms> sms = new HashMap<>();
	/** phone → the last SMS code sent to it */
	final Map<String, String> lastSms = new HashMap<>();
	/** uploaded files by the path they are served under */
	final Map<String, Body> files = new HashMap<>();
	final List<Report> reports = new ArrayList<>();
	/** lottery draws: {lin, prize, dt} */
	final List<JsonObject> draws = new ArrayList<>();
	/** user code → the user's one delivery address {id, name, phone, address} */
	final Map<String, JsonObject> addresses = new HashMap<>();
	/** shop orders, oldest first: ORDER keys plus the buyer's code under "lin" */
	final List<JsonObject> orders = new ArrayList<>();
	/** fee orders, oldest first: {id, orderCode, entity, biz, lin} */
	final List<JsonObject> feeOrders = new ArrayList<>();
	/** events by code, oldest first, as EventApi keeps them (see EventApi's header) */
	final Map<String, JsonObject> activities = new LinkedHashMap<>();
	/** sign-ups to events, oldest first: {code, act, lin, name, phone, sex, values:{field code: value}, orderCode?, created} */
	final List<JsonObject> actjoins = new ArrayList<>();
	/** matches by code, oldest first, as MatchApi keeps them (see MatchApi's header) */
	final Map<String, JsonObject> matches = new LinkedHashMap<>();
	/** contestants (sign-ups to matches), oldest first, as MatchApi keeps them */
	final List<JsonObject> matjoins = new ArrayList<>();
	/** votes for contestants, oldest first: {maj, lin, dt} */
	final List<JsonObject> votes = new ArrayList<>();
	/** comments on every entity (ACT, MAT, MAJ, DLL), oldest first: {code, entity, biz, lin, content, created, replydyc?, parentlin?} */
	final List<JsonObject> comments = new ArrayList<>();
	/** favourites, oldest first: {entity (ACT or MAT), biz, lin, date} */
	final List<JsonObject> favorites = new ArrayList<>();
	/**
	 * what the users did, oldest first, for their feed: {id, type, biz, lin, mmo, dt}. type ACT: lin
	 * published the event biz; ACJ: lin signed up, biz is the sign-up's code; MAT: lin published the
	 * match biz; MAJ: lin signed up for a match, biz is the contestant's code; SHUOSHUO: lin posted
	 * the mood biz.
	 */
	final List<JsonObject> feed = new ArrayList<>();
	/** moods by code, oldest first: {code, lin, content, pics:[path], dt} */
	final Map<String, JsonObject> moods = new LinkedHashMap<>();
	/** likes of feed items, oldest first: {biz (the item's id), lin, dt} */
	final List<JsonObject> praises = new ArrayList<>();
	/** user code → the codes of the user's friends, in the order they became friends */
	final Map<String, Set<String>> friends = new HashMap<>();
	/**
	 * friend requests, oldest first: {id, a (the asked user's code), b (the asking user's code),
	 * message, status ("-" waiting, "+" accepted, "REJ" rejected)}
	 */
	final List<JsonObject> friendRequests = new ArrayList<>();
	/** chat messages, oldest first: {id (an int, from 1), from, to, content, dt (epoch ms)} */
	final List<JsonObject> messages = new ArrayList<>();
	/** the last id given to a chat message */
	int lastMessageId;
	/** the last id given to an address, an order or a fee order */
	long lastId = 1000;
	int latestVersion;
	String latestVersionShort;

	static final class Sms {
		final String phone;
		final int type;
		final String validatecode;

		Sms(String phone, int type, String validatecode) {
			this.phone = phone;
			this.type = type;
			this.validatecode = validatecode;
		}
	}

	public static final class Report {
		public final String entity;
		public final String biz;
		/** the reporting user's code */
		public final String lin;
		public final String type;
		public final String content;

		Report(String entity, String biz, String lin, String type, String content) {
			this.entity = entity;
			this.biz = biz;
			this.lin = lin;
			this.type = type;
			this.content = content;
		}
	}

	Store() {
		InputStream in = Store.class.getResourceAsStream("/server/seed.json");
		if (in == null) {
			throw new IllegalStateException("server/seed.json is not on the class path");
		}
		try {
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			User u = User.fromJson(e.getAsJsonObject());
			users.put(u.code, u);
		}
		JsonObject app = seed.getAsJsonObject("app");
		latestVersion = app.get("version").getAsInt();
		latestVersionShort = app.get("versionShort").getAsString();
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** the text of the image captcha last shown for a phone */
	public synchronized String captcha(String phone) {
		return captchas.get(phone);
	}

	public synchronized String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	public synchronized List<Report> reports() {
		return new ArrayList<>(reports);
	}

	/** copies of the shop orders, oldest first (ORDER keys plus the buyer's code under "lin") */
	public synchronized List<JsonObject> orders() {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : orders) {
			list.add(o.deepCopy());
		}
		return list;
	}

	/** the seller's side, which the app has none of: the order is paid and sent off */
	public synchronized void payAndShip(String orderCode) {
		for (JsonObject o : orders) {
			if (o.get("orderCode").getAsString().equals(orderCode)) {
				o.addProperty("payStateDesc", "已支付");
				o.addProperty("status", "2");
				o.addProperty("statusDesc", "已发货");
			}
		}
	}

	User userByToken(String token) {
		String code = token == null ? null : tokens.get(token);
		return code == null ? null : users.get(code);
	}

	/** a fresh token for a user (login, registration) */
	String issueToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.code);
		return token;
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	/** stores an uploaded file and returns the path it is served under */
	String putFile(Call.Part part) {
		String name = part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "/upload/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "-" + name;
		String type = part.type.startsWith("application/octet-stream") ? URLConnection.guessContentTypeFromName(name) : part.type;
		files.put(path, new Body(200, type == null ? part.type : type, part.bytes));
		return path;
	}

	/** an uploaded file, or a seed file /files/… from server/files on the class path, or null */
	Body file(String path) throws IOException {
		Body b = files.get(path);
		if (b != null || !path.startsWith("/files/") || path.contains("..")) {
			return b;
		}
		InputStream in = Store.class.getResourceAsStream("/server" + path);
		if (in == null) {
			return null;
		}
		try {
			return new Body(200, path.endsWith(".png") ? "image/png" : "image/jpeg", Call.readAll(in));
		} finally {
			in.close();
		}
	}

	/** the seed list of a key, empty if missing */
	List<JsonElement> seedList(String key) {
		List<JsonElement> list = new ArrayList<>();
		JsonArray a = seed.getAsJsonArray(key);
		if (a != null) {
			for (JsonElement e : a) {
				list.add(e);
			}
		}
		return list;
	}
}
