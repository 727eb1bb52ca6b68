/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the feed (DLL) of what the
 * users did (Store.feed), the moods they post (SHUOSHUO items, the mood kept in Store.moods) and
 * the likes of feed items. A feed item goes out as {id, type, mmo, dt, user, info, praisenum,
 * commentnum, commentsList:[its DLL comments that answer none, newest first, with their answers],
 * praiseList:[{user}]}; info is the match (MAT), event (ACT), contestant (MAJ), sign-up (ACJ) or
 * mood ({content, shuoShuoPicList:[{picurl}]}, the app puts "/" before picurl). The seed's
 * "moods" are {lin, content, pics:[path], dt}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class FeedApi {

	void install(ReplacementServer s) {
		Store store = s.store();
		for (JsonElement e : store.seedList("moods")) {
			JsonObject m = e.getAsJsonObject();
			mood(store, m.get("lin").getAsString(), m.get("content").getAsString(), m.getAsJsonArray("pics").deepCopy(),
					m.get("dt").getAsString());
		}
		s.on("/dll/myFriendDll", this::myFriendDll);
		s.on("/dll/sendShuoShuo", this::sendShuoShuo);
		s.on("/praise/praise", this::praise);
	}

	/** page, size, type (my: the user's own items; else the user's and the friends'): PAGE of FEED, newest first */
	private Object myFriendDll(Call c) throws Fail {
		User u = c.user();
		Set<String> whose = new HashSet<>();
		whose.add(u.code);
		if (!"my".equals(c.param("type"))) {
			whose.addAll(FriendApi.friends(c.store, u.code));
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject f : c.store.feed) {
			if (whose.contains(f.get("lin").getAsString())) {
				found.add(f);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int byDate = EventApi.time(b, "dt").compareTo(EventApi.time(a, "dt"));
				return byDate != 0 ? byDate : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
			}
		});
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject f : found) {
			items.add(item(c.store, c.base, f, u));
		}
		return c.page(items);
	}

	/** multipart: content, files pics×n: a mood of the user (text or pictures needed); the new FEED item */
	private Object sendShuoShuo(Call c) throws Fail {
		User u = c.user();
		String content = c.param("content") == null ? "" : c.param("content").trim();
		JsonArray pics = new JsonArray();
		for (Call.Part p : c.files("pics")) {
			if (p.bytes.length > 0) {
				pics.add(c.store.putFile(p));
			}
		}
		if (content.isEmpty() && pics.size() == 0) {
			throw new Fail("心情不能为空");
		}
		return item(c.store, c.base, mood(c.store, u.code, content, pics, EventApi.format(new Date())), u);
	}

	/** biz (a feed item's id), entity DLL: likes it, or takes the user's like back; {content:{deleted: "+" taken back, "-" liked}} */
	private Object praise(Call c) throws Fail {
		User u = c.user();
		if (!"DLL".equals(c.param("entity") == null ? "" : c.param("entity").trim())) {
			throw new Fail("点赞对象不明");
		}
		String biz = c.param("biz") == null ? "" : c.param("biz").trim();
		boolean known = false;
		for (JsonObject f : c.store.feed) {
			known |= f.get("id").getAsString().equals(biz);
		}
		if (!known) {
			throw new Fail("动态不存在");
		}
		boolean deleted = false;
		for (Iterator<JsonObject> it = c.store.praises.iterator(); it.hasNext(); ) {
			JsonObject p = it.next();
			if (p.get("biz").getAsString().equals(biz) && p.get("lin").getAsString().equals(u.code)) {
				it.remove();
				deleted = true;
			}
		}
		if (!deleted) {
			JsonObject p = new JsonObject();
			p.addProperty("biz", biz);
			p.addProperty("lin", u.code);
			p.addProperty("dt", EventApi.format(new Date()));
			c.store.praises.add(p);
		}
		JsonObject content = new JsonObject();
		content.addProperty("deleted", deleted ? "+" : "-");
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** keeps a mood and its feed item; returns the feed item */
	private static JsonObject mood(Store store, String lin, String content, JsonArray pics, String dt) {
		JsonObject m = new JsonObject();
		m.addProperty("code", "ss" + ++store.lastId);
		m.addProperty("lin", lin);
		m.addProperty("content", content);
		m.add("pics", pics);
		m.addProperty("dt", dt);
		store.moods.put(m.get("code").getAsString(), m);
		EventApi.feed(store, "SHUOSHUO", m.get("code").getAsString(), lin, "发表了心情", dt);
		return store.feed.get(store.feed.size() - 1);
	}

	/** FEED as the app reads it */
	private static JsonObject item(Store store, String base, JsonObject f, User viewer) {
		String id = f.get("id").getAsString();
		JsonObject o = new JsonObject();
		o.add("id", f.get("id"));
		o.add("type", f.get("type"));
		o.add("mmo", f.get("mmo"));
		o.add("dt", f.get("dt"));
		User u = store.users.get(f.get("lin").getAsString());
		if (u != null) {
			o.add("user", u.toPublicJson());
		}
		JsonObject info = info(store, base, f, viewer);
		if (info != null) {
			o.add("info", info);
		}
		int comments = 0;
		JsonArray commentsList = new JsonArray();
		for (int i = store.comments.size() - 1; i >= 0; i--) {
			JsonObject m = store.comments.get(i);
			if (m.get("entity").getAsString().equals("DLL") && m.get("biz").getAsString().equals(id)) {
				comments++;
				if (!m.has("replydyc")) {
					commentsList.add(CommentApi.comment(store, m));
				}
			}
		}
		JsonArray praiseList = new JsonArray();
		for (JsonObject p : store.praises) {
			User liker = store.users.get(p.get("lin").getAsString());
			if (p.get("biz").getAsString().equals(id) && liker != null) {
				JsonObject like = new JsonObject();
				like.add("user", liker.toPublicJson());
				praiseList.add(like);
			}
		}
		o.addProperty("praisenum", praiseList.size());
		o.addProperty("commentnum", comments);
		o.add("commentsList", commentsList);
		o.add("praiseList", praiseList);
		return o;
	}

	/** what the item is about, as the app's parser of its type reads it, or null when it is gone */
	private static JsonObject info(Store store, String base, JsonObject f, User viewer) {
		String type = f.get("type").getAsString();
		String biz = f.get("biz").getAsString();
		if (type.equals("MAT")) {
			JsonObject m = store.matches.get(biz);
			return m == null ? null : MatchApi.match(store, m, viewer);
		}
		if (type.equals("ACT")) {
			JsonObject ev = store.activities.get(biz);
			return ev == null ? null : EventApi.activity(store, base, ev, viewer);
		}
		if (type.equals("MAJ")) {
			JsonObject j = MatchApi.join(store, biz);
			return j == null ? null : MatchApi.matjoin(store, j, viewer);
		}
		if (type.equals("ACJ")) {
			for (JsonObject j : store.actjoins) {
				if (j.get("code").getAsString().equals(biz)) {
					return EventApi.actjoin(store, base, j, store.activities.get(j.get("act").getAsString()), viewer);
				}
			}
			return null;
		}
		JsonObject m = store.moods.get(biz);
		if (m == null) {
			return null;
		}
		JsonArray pics = new JsonArray();
		for (JsonElement p : m.getAsJsonArray("pics")) {
			JsonObject pic = new JsonObject();
			pic.addProperty("picurl", p.getAsString().replaceFirst("^/+", ""));
			pics.add(pic);
		}
		JsonObject o = new JsonObject();
		o.add("content", m.get("content"));
		o.add("shuoShuoPicList", pics);
		return o;
	}
}
