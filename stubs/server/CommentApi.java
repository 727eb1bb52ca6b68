/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the comments on events
 * (ACT), matches (MAT), contestants (MAJ) and feed items (DLL), one store for all. A comment
 * answers another through replydyc (the answered comment's code) and parentlin (the answered
 * user, by default the answered comment's writer). A comment goes out as {code, lin, content,
 * date, created, user, parentUser?, kidList:[its answers, oldest first]}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class CommentApi {
	private static final List<String> ENTITIES = Arrays.asList("ACT", "MAT", "MAJ", "DLL");

	void install(ReplacementServer s) {
		s.on("/dynamiccomment/findByBiz", this::findByBiz);
		s.on("/dynamiccomment/save", this::save);
		s.on("/dynamiccomment/del", this::del);
	}

	/** biz, entity: PAGE of the comments that answer none, newest first, each with its answers */
	private Object findByBiz(Call c) throws Fail {
		String entity = entity(c);
		String biz = c.param("biz") == null ? "" : c.param("biz").trim();
		List<JsonObject> items = new ArrayList<>();
		for (int i = c.store.comments.size() - 1; i >= 0; i--) {
			JsonObject m = c.store.comments.get(i);
			if (m.get("entity").getAsString().equals(entity) && m.get("biz").getAsString().equals(biz) && !m.has("replydyc")) {
				items.add(comment(c.store, m));
			}
		}
		return c.page(items);
	}

	/** content, biz, entity, replydyc?, parentlin?: the new comment */
	private Object save(Call c) throws Fail {
		User u = c.user();
		String entity = entity(c);
		if (!c.has("biz")) {
			throw new Fail("评论对象不明");
		}
		String biz = c.param("biz").trim();
		boolean known;
		if (entity.equals("ACT")) {
			known = c.store.activities.containsKey(biz);
		} else if (entity.equals("MAT")) {
			known = c.store.matches.containsKey(biz);
		} else if (entity.equals("DLL")) {
			known = false;
			for (JsonObject f : c.store.feed) {
				known |= f.get("id").getAsString().equals(biz);
			}
		} else {
			known = MatchApi.join(c.store, biz) != null;
		}
		if (!known) {
			throw new Fail("评论对象不存在");
		}
		if (!c.has("content")) {
			throw new Fail("评论内容不能为空");
		}
		String parentlin = c.has("parentlin") ? c.param("parentlin").trim() : null;
		JsonObject parent = null;
		if (c.has("replydyc")) {
			parent = find(c.store, c.param("replydyc").trim());
			if (parent == null || !parent.get("entity").getAsString().equals(entity) || !parent.get("biz").getAsString().equals(biz)) {
				throw new Fail("回复的评论不存在");
			}
			if (parentlin == null) {
				parentlin = parent.get("lin").getAsString();
			}
		}
		if (parentlin != null && !c.store.users.containsKey(parentlin)) {
			throw new Fail("回复的用户不存在");
		}
		JsonObject m = new JsonObject();
		m.addProperty("code", "dyc" + ++c.store.lastId);
		m.addProperty("entity", entity);
		m.addProperty("biz", biz);
		m.addProperty("lin", u.code);
		m.addProperty("content", c.param("content").trim());
		m.addProperty("created", EventApi.format(new Date()));
		if (parent != null) {
			m.add("replydyc", parent.get("code"));
		}
		if (parentlin != null) {
			m.addProperty("parentlin", parentlin);
		}
		c.store.comments.add(m);
		return comment(c.store, m);
	}

	/** code: the user's own comment goes, with the answers to it */
	private Object del(Call c) throws Fail {
		User u = c.user();
		JsonObject m = c.has("code") ? find(c.store, c.param("code").trim()) : null;
		if (m == null) {
			throw new Fail("评论不存在");
		}
		if (!m.get("lin").getAsString().equals(u.code)) {
			throw new Fail("只能删除自己的评论");
		}
		remove(c.store, m);
		return null;
	}

	private static String entity(Call c) throws Fail {
		String entity = c.param("entity") == null ? "" : c.param("entity").trim();
		if (!ENTITIES.contains(entity)) {
			throw new Fail("评论对象不明");
		}
		return entity;
	}

	private static JsonObject find(Store store, String code) {
		for (JsonObject m : store.comments) {
			if (m.get("code").getAsString().equals(code)) {
				return m;
			}
		}
		return null;
	}

	private static void remove(Store store, JsonObject m) {
		store.comments.remove(m);
		for (JsonObject kid : answers(store, m)) {
			remove(store, kid);
		}
	}

	private static List<JsonObject> answers(Store store, JsonObject m) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject kid : store.comments) {
			if (kid.has("replydyc") && kid.get("replydyc").getAsString().equals(m.get("code").getAsString())) {
				list.add(kid);
			}
		}
		return list;
	}

	/** a stored comment as the app reads it, with its answers */
	static JsonObject comment(Store store, JsonObject m) {
		JsonObject o = new JsonObject();
		o.add("code", m.get("code"));
		o.add("lin", m.get("lin"));
		o.add("content", m.get("content"));
		o.add("date", m.get("created"));
		o.add("created", m.get("created"));
		User u = store.users.get(m.get("lin").getAsString());
		o.add("user", u == null ? new JsonObject() : u.toPublicJson());
		if (m.has("parentlin")) {
			o.add("parentUser", store.users.get(m.get("parentlin").getAsString()).toPublicJson());
		}
		JsonArray kids = new JsonArray();
		for (JsonObject kid : answers(store, m)) {
			kids.add(comment(store, kid));
		}
		o.add("kidList", kids);
		return o;
	}
}
