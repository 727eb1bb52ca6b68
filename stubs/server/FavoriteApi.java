/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the users' favourite events
 * and matches (a toggle each; the lists newest first as {activity|match, date}) and the share
 * counts of events, matches and contestants.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class FavoriteApi {

	void install(ReplacementServer s) {
		s.on("/favorite/activity", c -> toggle(c, "ACT", "act"));
		s.on("/favorite/match", c -> toggle(c, "MAT", "mat"));
		s.on("/favorite/myavtivity", c -> mine(c, "ACT", "activity"));
		s.on("/favorite/mymatch", c -> mine(c, "MAT", "match"));
		s.on("/share/plusSharenum", this::share);
	}

	/** the user's favourite of biz, or null */
	static JsonObject favorite(Store store, String entity, String biz, String lin) {
		for (JsonObject f : store.favorites) {
			if (f.get("entity").getAsString().equals(entity) && f.get("biz").getAsString().equals(biz)
					&& f.get("lin").getAsString().equals(lin)) {
				return f;
			}
		}
		return null;
	}

	/** the event or match named by `field` becomes the user's favourite, or stops being one */
	private Object toggle(Call c, String entity, String field) throws Fail {
		User u = c.user();
		String biz = c.param(field) == null ? "" : c.param(field).trim();
		target(c.store, entity, biz);
		JsonObject f = favorite(c.store, entity, biz, u.code);
		if (f != null) {
			c.store.favorites.remove(f);
		} else {
			f = new JsonObject();
			f.addProperty("entity", entity);
			f.addProperty("biz", biz);
			f.addProperty("lin", u.code);
			f.addProperty("date", EventApi.format(new Date()));
			c.store.favorites.add(f);
		}
		return null;
	}

	/** PAGE of {activity|match (under `key`), date}, newest first */
	private Object mine(Call c, String entity, String key) throws Fail {
		User u = c.user();
		List<JsonObject> items = new ArrayList<>();
		for (int i = c.store.favorites.size() - 1; i >= 0; i--) {
			JsonObject f = c.store.favorites.get(i);
			if (f.get("entity").getAsString().equals(entity) && f.get("lin").getAsString().equals(u.code)) {
				JsonObject target = target(c.store, entity, f.get("biz").getAsString());
				JsonObject o = new JsonObject();
				if (entity.equals("ACT")) {
					o.add(key, EventApi.activity(c.store, c.base, target, u));
				} else {
					o.add(key, MatchApi.match(c.store, target, u));
				}
				o.add("date", f.get("date"));
				items.add(o);
			}
		}
		return c.page(items);
	}

	/** biz, entity (ACT, MAT or MAJ): one more share */
	private Object share(Call c) throws Fail {
		String entity = c.param("entity") == null ? "" : c.param("entity").trim();
		if (!entity.equals("ACT") && !entity.equals("MAT") && !entity.equals("MAJ")) {
			throw new Fail("分享对象不明");
		}
		JsonObject target = target(c.store, entity, c.param("biz") == null ? "" : c.param("biz").trim());
		target.addProperty("sharenum", (target.has("sharenum") ? target.get("sharenum").getAsInt() : 0) + 1);
		return null;
	}

	/** the stored event (ACT), match (MAT) or contestant (MAJ) */
	private static JsonObject target(Store store, String entity, String biz) throws Fail {
		if (entity.equals("MAJ")) {
			JsonObject j = MatchApi.join(store, biz);
			if (j == null) {
				throw new Fail("选手不存在");
			}
			return j;
		}
		JsonObject o = entity.equals("ACT") ? store.activities.get(biz) : store.matches.get(biz);
		if (o == null) {
			throw new Fail(entity.equals("ACT") ? "活动不存在" : "比赛不存在");
		}
		return o;
	}
}
