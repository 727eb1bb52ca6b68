/*
 * Part of the stand-in for the app's backend (see ReplacementServer): friends and chat. A friend
 * request goes from b (the asking user) to a (the asked one), who accepts it (both become each
 * other's friends) or rejects it; the asked user's userData.newFriendCount counts the requests
 * waiting for an answer. A chat message goes from one user to another; a conversation is the
 * session of two users, "msg-" + the greater code + "-" + the smaller one (string order), as the
 * app builds it. The seed's "friends" are pairs of codes, "friendRequests" {from, to} and "chats"
 * {from, to, content, dt ("yyyy-MM-dd HH:mm")}. Faces go out as full addresses.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FriendApi {

	void install(ReplacementServer s) {
		Store store = s.store();
		for (JsonElement e : store.seedList("friends")) {
			befriend(store, e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
		}
		for (JsonElement e : store.seedList("friendRequests")) {
			JsonObject r = e.getAsJsonObject();
			request(store, store.users.get(r.get("from").getAsString()), store.users.get(r.get("to").getAsString()));
		}
		for (JsonElement e : store.seedList("chats")) {
			JsonObject m = e.getAsJsonObject();
			send(store, m.get("from").getAsString(), m.get("to").getAsString(), m.get("content").getAsString(),
					EventApi.parse(m.get("dt").getAsString()).getTime());
		}
		s.on("/friend/friendList", this::friendList);
		s.on("/friend/find", this::find);
		s.on("/friend/request", this::request);
		s.on("/friend/requestList", this::requestList);
		s.on("/friend/response", this::response);
		s.on("/chat/history", this::history);
		s.on("/chat/send", this::send);
		s.on("/chat/read", this::read);
	}

	/** PAGE of USER: all the user's friends, in the order they became friends */
	private Object friendList(Call c) throws Fail {
		User u = c.user();
		JsonArray content = new JsonArray();
		for (String code : friends(c.store, u.code)) {
			content.add(c.store.users.get(code).toPublicJson());
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		o.addProperty("lastPage", true);
		o.addProperty("totalElements", content.size());
		return o;
	}

	/** key, page: PAGE of USER whose nickname, name or phone holds the key, but the user */
	private Object find(Call c) throws Fail {
		User u = c.user();
		if (!c.has("key")) {
			throw new Fail("请输入昵称或手机号");
		}
		String key = c.param("key").trim();
		List<JsonObject> items = new ArrayList<>();
		for (User other : c.store.users.values()) {
			if (other != u && (other.desc.contains(key) || other.name.contains(key) || other.phone.contains(key))) {
				items.add(other.toPublicJson());
			}
		}
		return c.page(items);
	}

	/** friendlin: a request to that user, who is not the user, not a friend yet and not asked already */
	private Object request(Call c) throws Fail {
		User u = c.user();
		User target = c.has("friendlin") ? c.store.users.get(c.param("friendlin").trim()) : null;
		if (target == null) {
			throw new Fail("用户不存在");
		}
		if (target == u) {
			throw new Fail("不能添加自己为好友");
		}
		if (friends(c.store, u.code).contains(target.code)) {
			throw new Fail("你们已经是好友了");
		}
		for (JsonObject r : c.store.friendRequests) {
			if (r.get("status").getAsString().equals("-")) {
				if (r.get("a").getAsString().equals(target.code) && r.get("b").getAsString().equals(u.code)) {
					throw new Fail("已发送过好友请求，请等待对方通过");
				}
				if (r.get("a").getAsString().equals(u.code) && r.get("b").getAsString().equals(target.code)) {
					throw new Fail("对方已向您发出好友请求，请在新朋友中处理");
				}
			}
		}
		request(c.store, u, target);
		return null;
	}

	/** LIST of FRIEND REQUEST the user sent or got, newest first */
	private Object requestList(Call c) throws Fail {
		User u = c.user();
		JsonArray content = new JsonArray();
		for (int i = c.store.friendRequests.size() - 1; i >= 0; i--) {
			JsonObject r = c.store.friendRequests.get(i);
			if (r.get("a").getAsString().equals(u.code) || r.get("b").getAsString().equals(u.code)) {
				User a = c.store.users.get(r.get("a").getAsString());
				User b = c.store.users.get(r.get("b").getAsString());
				JsonObject o = new JsonObject();
				o.add("id", r.get("id"));
				o.add("message", r.get("message"));
				sides(c, o, a, b);
				o.add("status", r.get("status"));
				content.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** code (the request's id), status PASS or REJ: the asked user answers a waiting request */
	private Object response(Call c) throws Fail {
		User u = c.user();
		JsonObject r = null;
		for (JsonObject each : c.store.friendRequests) {
			if (each.get("id").getAsString().equals(c.param("code") == null ? "" : c.param("code").trim())) {
				r = each;
			}
		}
		if (r == null || !r.get("a").getAsString().equals(u.code)) {
			throw new Fail("好友请求不存在");
		}
		if (!r.get("status").getAsString().equals("-")) {
			throw new Fail("该好友请求已处理");
		}
		String status = c.param("status") == null ? "" : c.param("status").trim();
		if (status.equals("PASS")) {
			r.addProperty("status", "+");
			befriend(c.store, u.code, r.get("b").getAsString());
		} else if (status.equals("REJ")) {
			r.addProperty("status", "REJ");
		} else {
			throw new Fail("处理方式不明");
		}
		u.newFriendCount = Math.max(0, u.newFriendCount - 1);
		return null;
	}

	/** LIST of CONVERSATION of the user, the latest first: each session with its last message */
	private Object history(Call c) throws Fail {
		User u = c.user();
		Map<String, JsonObject> last = new LinkedHashMap<>();
		for (JsonObject m : c.store.messages) {
			if (m.get("from").getAsString().equals(u.code) || m.get("to").getAsString().equals(u.code)) {
				String session = session(m.get("from").getAsString(), m.get("to").getAsString());
				last.remove(session);
				last.put(session, m);
			}
		}
		List<JsonObject> latest = new ArrayList<>(last.values());
		Collections.reverse(latest);
		JsonArray content = new JsonArray();
		for (JsonObject m : latest) {
			User a = c.store.users.get(m.get("from").getAsString());
			User b = c.store.users.get(m.get("to").getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("sessionId", session(a.code, b.code));
			o.add("lastMessage", m.get("content"));
			o.add("lastDt", m.get("dt"));
			sides(c, o, a, b);
			content.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** userCode (the recipient), content: a message from the user */
	private Object send(Call c) throws Fail {
		User u = c.user();
		User to = c.has("userCode") ? c.store.users.get(c.param("userCode").trim()) : null;
		if (to == null) {
			throw new Fail("用户不存在");
		}
		if (to == u) {
			throw new Fail("不能给自己发消息");
		}
		if (!c.has("content")) {
			throw new Fail("消息内容不能为空");
		}
		send(c.store, u.code, to.code, c.param("content").trim(), System.currentTimeMillis());
		return null;
	}

	/**
	 * id (the last id seen, "0" at first), sessionId: LIST of CHAT MSG {id, content, relationCode
	 * (the recipient's code), dt} of the user's session after that id, both ways, oldest first.
	 * Without a user the reply is errorCode -1, never -200 (the app polls this without a screen).
	 */
	private Object read(Call c) throws Fail {
		User u = c.user(-1);
		int after = c.intParam("id", 0);
		String session = c.param("sessionId") == null ? "" : c.param("sessionId").trim();
		JsonArray content = new JsonArray();
		for (JsonObject m : c.store.messages) {
			String from = m.get("from").getAsString();
			String to = m.get("to").getAsString();
			if (m.get("id").getAsInt() > after && (from.equals(u.code) || to.equals(u.code)) && session(from, to).equals(session)) {
				JsonObject o = new JsonObject();
				o.add("id", m.get("id"));
				o.add("content", m.get("content"));
				o.addProperty("relationCode", to);
				o.add("dt", m.get("dt"));
				content.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** the codes of a user's friends */
	static Set<String> friends(Store store, String code) {
		Set<String> set = store.friends.get(code);
		return set == null ? new LinkedHashSet<String>() : set;
	}

	private static void befriend(Store store, String one, String other) {
		for (String[] pair : new String[][] {{one, other}, {other, one}}) {
			Set<String> set = store.friends.get(pair[0]);
			if (set == null) {
				set = new LinkedHashSet<>();
				store.friends.put(pair[0], set);
			}
			set.add(pair[1]);
		}
	}

	/** a waiting request from `from` to `to` */
	private static void request(Store store, User from, User to) {
		JsonObject r = new JsonObject();
		r.addProperty("id", String.valueOf(++store.lastId));
		r.addProperty("a", to.code);
		r.addProperty("b", from.code);
		r.addProperty("message", "我是" + (from.desc.isEmpty() ? from.phone : from.desc));
		r.addProperty("status", "-");
		store.friendRequests.add(r);
		to.newFriendCount++;
	}

	private static void send(Store store, String from, String to, String content, long dt) {
		JsonObject m = new JsonObject();
		m.addProperty("id", ++store.lastMessageId);
		m.addProperty("from", from);
		m.addProperty("to", to);
		m.addProperty("content", content);
		m.addProperty("dt", dt);
		store.messages.add(m);
	}

	/** the session of two users, as the app's BaseConfig.generateSessionId builds it */
	private static String session(String one, String other) {
		return one.compareTo(other) >= 0 ? "msg-" + one + "-" + other : "msg-" + other + "-" + one;
	}

	/** a user's face as a full address, or "" without one */
	/** the two users of a request or conversation, as the rows read them */
	private static void sides(Call c, JsonObject o, User a, User b) {
		o.addProperty("aCode", a.code);
		o.addProperty("aName", a.desc);
		o.addProperty("aFace", face(c, a));
		o.addProperty("bCode", b.code);
		o.addProperty("bName", b.desc);
		o.addProperty("bFace", face(c, b));
	}

	private static String face(Call c, User u) {
		return u.tpicurl == null ? "" : c.base + u.tpicurl;
	}
}
