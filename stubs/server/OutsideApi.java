/*
 * Part of the stand-in for the app's outside services (see ReplacementServer): the update check
 * (/apps/latest/<appId>, bare JSON, the version settable through ReplacementServer.setLatestVersion)
 * and the weather (/weather/api, bare {data:[{describe1, describe2, wendu}]}, looked up in the
 * seed's weather table by city name, then district, then province, with or without the
 * trailing 市/区/县/省; an unknown place gets an empty list).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class OutsideApi {

	void install(ReplacementServer s) {
		s.onPattern("/apps/latest/([^/]+)", this::latest);
		s.on("/weather/api", this::weather);
	}

	private Object latest(Call c) {
		JsonObject app = c.store.seed.getAsJsonObject("app");
		JsonObject o = new JsonObject();
		o.addProperty("versionShort", c.store.latestVersionShort);
		o.addProperty("version", c.store.latestVersion);
		o.add("platform", app.get("platform"));
		o.addProperty("update_url", c.base + "/apps/" + c.match.group(1) + ".apk");
		o.add("name", app.get("name"));
		o.add("changelog", app.get("changelog"));
		return Body.json(o);
	}

	private Object weather(Call c) {
		JsonObject table = c.store.seed.getAsJsonObject("weather");
		JsonArray data = new JsonArray();
		for (String key : new String[] {"name", "dis", "pro"}) {
			String place = c.param(key) == null ? "" : c.param(key).trim();
			String bare = place.replaceFirst("(市|区|县|省)$", "");
			if (data.size() == 0 && (table.has(place) || table.has(bare))) {
				data.add(table.has(place) ? table.get(place) : table.get(bare));
			}
		}
		JsonObject o = new JsonObject();
		o.add("data", data);
		return Body.json(o);
	}
}
