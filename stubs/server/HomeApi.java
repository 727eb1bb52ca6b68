/*
 * Part of the stand-in for the app's backend (see ReplacementServer): what the home and the
 * user's own screens show that the app cannot make: the banners (seed "banners": {code, picurl,
 * link}, the link ending in "?mat=CODE" or "?act=CODE"), the news (seed "news": {id, title, pic,
 * descrpt, content}) and the users' albums with their photos (seed "albums": {code, lin, desc,
 * cover, photos:[{code, desc, path}]}).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeApi {

	void install(ReplacementServer s) {
		s.on("/banners", c -> list(c.store, "banners"));
		s.on("/news/get", c -> list(c.store, "news"));
		s.on("/album/my", this::albums);
		s.on("/photo/list", this::photos);
	}

	/** PAGE of the user's albums {code, desc, num, coverpicurl} */
	private Object albums(Call c) throws Fail {
		User u = c.user();
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : c.store.seedList("albums")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("lin").getAsString().equals(u.code)) {
				JsonObject o = new JsonObject();
				o.add("code", a.get("code"));
				o.add("desc", a.get("desc"));
				o.addProperty("num", a.getAsJsonArray("photos").size());
				o.add("coverpicurl", a.get("cover"));
				items.add(o);
			}
		}
		return c.page(items);
	}

	/** pof (one of the user's albums): PAGE of its photos {code, desc, picture:{dirfilename}} */
	private Object photos(Call c) throws Fail {
		User u = c.user();
		JsonObject album = null;
		for (JsonElement e : c.store.seedList("albums")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("code").getAsString().equals(c.param("pof")) && a.get("lin").getAsString().equals(u.code)) {
				album = a;
			}
		}
		if (album == null) {
			throw new Fail("相册不存在");
		}
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : album.getAsJsonArray("photos")) {
			JsonObject picture = new JsonObject();
			picture.add("dirfilename", e.getAsJsonObject().get("path"));
			JsonObject o = new JsonObject();
			o.add("code", e.getAsJsonObject().get("code"));
			o.add("desc", e.getAsJsonObject().get("desc"));
			o.add("picture", picture);
			items.add(o);
		}
		return c.page(items);
	}

	/** LIST {content} of a seed list */
	private static JsonObject list(Store store, String key) {
		JsonObject o = new JsonObject();
		o.add("content", store.seed.get(key).deepCopy());
		return o;
	}
}
