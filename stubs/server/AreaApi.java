/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the areas the city chooser
 * lists, from the seed's provinces and their cities (seed "areas": [{id, name, cities:[{id, name,
 * hot}]}]). A city goes out as {id, code, name, pname, parentid} (parentid: its province's id), a
 * province as {id, code, name, parentid: 1 (the country), listCity}. No login is needed.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AreaApi {

	void install(ReplacementServer s) {
		s.on("/area/findByHot", c -> cities(c, null));
		s.on("/area/listProvinceCity", this::provinces);
		s.on("/area/list", c -> {
			if (!c.has("key")) {
				throw new Fail("请输入城市名");
			}
			return cities(c, c.param("key").trim());
		});
	}

	/** LIST of the hot cities (key null), or of the cities whose name or province's name holds key */
	private Object cities(Call c, String key) {
		JsonArray content = new JsonArray();
		for (JsonElement p : c.store.seedList("areas")) {
			JsonObject province = p.getAsJsonObject();
			for (JsonElement e : province.getAsJsonArray("cities")) {
				JsonObject city = e.getAsJsonObject();
				if (key == null ? city.has("hot") && city.get("hot").getAsBoolean()
						: city.get("name").getAsString().contains(key) || province.get("name").getAsString().contains(key)) {
					content.add(city(province, city));
				}
			}
		}
		return list(content);
	}

	/** LIST of the provinces, each with its cities */
	private Object provinces(Call c) {
		JsonArray content = new JsonArray();
		for (JsonElement p : c.store.seedList("areas")) {
			JsonObject province = p.getAsJsonObject();
			JsonArray cities = new JsonArray();
			for (JsonElement e : province.getAsJsonArray("cities")) {
				cities.add(city(province, e.getAsJsonObject()));
			}
			JsonObject o = new JsonObject();
			o.add("id", province.get("id"));
			o.addProperty("code", province.get("id").getAsString());
			o.add("name", province.get("name"));
			o.addProperty("parentid", 1);
			o.add("listCity", cities);
			content.add(o);
		}
		return list(content);
	}

	private static JsonObject city(JsonObject province, JsonObject city) {
		JsonObject o = new JsonObject();
		o.add("id", city.get("id"));
		o.addProperty("code", city.get("id").getAsString());
		o.add("name", city.get("name"));
		o.add("pname", province.get("name"));
		o.add("parentid", province.get("id"));
		return o;
	}

	private static JsonObject list(JsonArray content) {
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}
}
