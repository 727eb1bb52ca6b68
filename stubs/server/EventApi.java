/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the types of events and
 * matches (seed "types": {code, entity, desc, picurl, comment}), the events (ACT) and the sign-ups
 * to them (ACJ). Publishing an event and signing up are kept as feed items (Store.feed).
 * An event is kept as a JsonObject: the text keys of TEXT, the times (applystart, applystop,
 * start, stop, created: "yyyy-MM-dd HH:mm"), typ, areab and areac (ints, when given), needcost
 * ("+" charged, "-" free), price, limitnum (0 = no limit), visitnum, sharenum, lin (the creator's
 * code), closed, cover {code, path}, posters [{code, path}] and fields [{code, property, notnull}]
 * (the sign-up form's own fields; name, phone and sex are fixed in the app's form). The seed's
 * events ("activities") have the same keys, with cover a path, posters paths and property the
 * app's [{name, xuan}] list.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class EventApi {
	/** the text keys an event is saved with and sent back under */
	private static final String[] TEXT = {"desc", "typetheme", "typecontent", "typeobject", "typerequire", "typenotice",
			"typecost", "typecustom", "typecontact", "typemedia", "video", "address", "areabdesc", "areacdesc", "phone"};
	private static final String[] TIMES = {"applystart", "applystop", "start", "stop", "created"};
	private static final String[] OTHERS = {"typ", "areab", "areac", "needcost", "price", "limitnum", "visitnum", "sharenum"};
	/** the fields the app's sign-up form always has */
	private static final String[] FIXED = {"姓名", "手机号码", "性别"};
	private static final String[] NOT_OPEN = {"", "报名尚未开始", "", "报名已结束", "活动进行中", "活动已结束"};

	void install(ReplacementServer s) {
		Store store = s.store();
		for (JsonElement e : store.seedList("activities")) {
			JsonObject ev = seedEvent(store, e.getAsJsonObject());
			store.activities.put(ev.get("code").getAsString(), ev);
			feed(store, "ACT", ev.get("code").getAsString(), ev.get("lin").getAsString(),
					"发布了活动《" + ev.get("desc").getAsString() + "》", ev.get("created").getAsString());
		}
		s.on("/type/list", this::types);
		s.on("/activity/findAll", this::findAll);
		s.on("/activity/getInfo", this::getInfo);
		s.on("/activity/getActInfo", this::getActInfo);
		s.on("/activity/posterList", this::posterList);
		s.on("/activity/getProperty", this::getProperty);
		s.on("/activity/save", this::save);
		s.on("/activity/close", this::close);
		s.on("/activity/myJoin", this::myJoin);
		s.on("/activity/mySponsor", this::mySponsor);
		s.on("/actjoin/joinList", this::joinList);
		s.on("/actjoin/checkapply", c -> {
			User u = c.user();
			JsonObject ev = event(c, "act");
			checkOpen(ev);
			checkNew(joins(c.store, ev), ev, u);
			return null;
		});
		s.on("/actjoin/save", this::join);
		s.on("/actjoin/getAcjInfo", this::getAcjInfo);
		s.on("/actjoin/cancelByAct", this::cancel);
	}

	/** entity (ACT or MAT): LIST of {code, desc, picurl, comment} */
	private Object types(Call c) throws Fail {
		if (!c.has("entity")) {
			throw new Fail("类型对象不明");
		}
		JsonArray content = new JsonArray();
		for (JsonElement e : c.store.seedList("types")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("entity").getAsString().equals(c.param("entity").trim())) {
				JsonObject o = t.deepCopy();
				o.remove("entity");
				content.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/**
	 * PAGE of ACTIVITY: typ (a type code), searchText (in the title, address or city), searchDate
	 * (today, weekend or month: the events held then), orderby (applynum, else newest first)
	 */
	private Object findAll(Call c) throws Fail {
		String typ = c.param("typ") == null ? "" : c.param("typ").trim();
		String text = c.param("searchText") == null ? "" : c.param("searchText").trim();
		Date[] range = range(c.param("searchDate"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject ev : c.store.activities.values()) {
			if (!typ.isEmpty() && !typ.equals(ev.get("typ").getAsString())) {
				continue;
			}
			if (!text.isEmpty() && !ev.get("desc").getAsString().contains(text) && !ev.get("address").getAsString().contains(text)
					&& !ev.get("areacdesc").getAsString().contains(text)) {
				continue;
			}
			if (range != null && (!time(ev, "start").before(range[1]) || time(ev, "stop").before(range[0]))) {
				continue;
			}
			found.add(ev);
		}
		sortNewest(found);
		if ("applynum".equals(c.param("orderby"))) {
			final Store store = c.store;
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return joins(store, b).size() - joins(store, a).size();
				}
			});
		}
		return c.page(activities(c, found));
	}

	/** act: the event at the top level, counting the visit */
	private Object getInfo(Call c) throws Fail {
		JsonObject ev = event(c, "act");
		ev.addProperty("visitnum", ev.get("visitnum").getAsInt() + 1);
		return activity(c.store, c.base, ev, viewer(c));
	}

	/**
	 * code: the creator's event to edit, {content:{activiy, posterList, propertyList}}, with full
	 * image addresses; the cover is the first of posterList
	 */
	private Object getActInfo(Call c) throws Fail {
		User u = c.user();
		JsonObject ev = own(c, u, event(c, "code"));
		JsonObject activity = activity(c.store, c.base, ev, u);
		JsonArray posters = new JsonArray();
		posters.add(poster(c.base, ev.getAsJsonObject("cover")));
		for (JsonElement p : ev.getAsJsonArray("posters")) {
			posters.add(poster(c.base, p.getAsJsonObject()));
		}
		JsonArray properties = new JsonArray();
		for (JsonElement f : ev.getAsJsonArray("fields")) {
			properties.add(field(f.getAsJsonObject(), null));
		}
		JsonObject content = new JsonObject();
		content.add("activiy", activity);
		content.add("posterList", posters);
		content.add("propertyList", properties);
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** act: LIST of the event's posters {code, picture:{dirfilename}} (without the cover) */
	private Object posterList(Call c) throws Fail {
		JsonArray content = new JsonArray();
		for (JsonElement p : event(c, "act").getAsJsonArray("posters")) {
			content.add(poster("", p.getAsJsonObject()));
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** biz: LIST of the event's own sign-up fields {code, id, property, val, notnull, type} */
	private Object getProperty(Call c) throws Fail {
		JsonArray content = new JsonArray();
		for (JsonElement f : event(c, "biz").getAsJsonArray("fields")) {
			content.add(field(f.getAsJsonObject(), ""));
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/**
	 * multipart: a new event, or the creator's event `code` edited (the parts are then its whole
	 * new content). File cover (required; on an edit `covercode` naming the cover keeps it), files
	 * poster×n (an edit's posters replace the old ones), desc (the title), typ, the TEXT keys, the
	 * four times, areab and areac, limitnum, needcost, price, property ([{name, xuan}], xuan "+" =
	 * required)
	 */
	private Object save(Call c) throws Fail {
		User u = c.user();
		JsonObject old = null;
		if (c.has("code")) {
			old = own(c, u, event(c, "code"));
			if (old.get("closed").getAsBoolean()) {
				throw new Fail("活动已关闭");
			}
		}
		if (!c.has("desc")) {
			throw new Fail("请填写活动主题");
		}
		Call.Part coverFile = c.file("cover");
		boolean keepCover = old != null && (coverFile == null || coverFile.bytes.length == 0)
				&& old.getAsJsonObject("cover").get("code").getAsString().equals(c.param("covercode"));
		if (!keepCover && (coverFile == null || coverFile.bytes.length == 0)) {
			throw new Fail("请上传活动封面");
		}
		boolean knownType = false;
		for (JsonElement t : c.store.seedList("types")) {
			knownType |= t.getAsJsonObject().get("entity").getAsString().equals("ACT")
					&& t.getAsJsonObject().get("code").getAsString().equals(c.param("typ"));
		}
		if (!knownType) {
			throw new Fail("请选择活动类型");
		}
		JsonObject ev = new JsonObject();
		for (String key : TEXT) {
			ev.addProperty(key, c.param(key) == null ? "" : c.param(key).trim());
		}
		ev.addProperty("typ", c.param("typ"));
		String[][] periods = {{"applystart", "applystop", "报名时间"}, {"start", "stop", "活动时间"}};
		for (String[] p : periods) {
			Date from = parse(c.param(p[0]));
			Date to = parse(c.param(p[1]));
			if (from == null || to == null || to.before(from)) {
				throw new Fail("请选择" + p[2]);
			}
			ev.addProperty(p[0], format(from));
			ev.addProperty(p[1], format(to));
		}
		try {
			if (c.has("areab") && c.has("areac")) {
				ev.addProperty("areab", Integer.parseInt(c.param("areab").trim()));
				ev.addProperty("areac", Integer.parseInt(c.param("areac").trim()));
			}
		} catch (NumberFormatException e) {
			// an area without a code (a draft's) is kept by its names only
		}
		boolean charged = "+".equals(c.param("needcost"));
		double price = 0;
		if (charged) {
			try {
				price = Double.parseDouble(c.param("price").trim());
			} catch (RuntimeException e) {
				price = 0;
			}
			if (price <= 0) {
				throw new Fail("请填写收费金额");
			}
		}
		ev.addProperty("needcost", charged ? "+" : "-");
		ev.addProperty("price", price);
		ev.addProperty("limitnum", Math.max(0, c.intParam("limitnum", 0)));
		ev.add("fields", fields(c.store, c.param("property"), old == null ? new JsonArray() : old.getAsJsonArray("fields")));
		JsonArray posters = new JsonArray();
		for (Call.Part p : c.files("poster")) {
			if (p.bytes.length > 0) {
				posters.add(image(c.store, c.store.putFile(p)));
			}
		}
		if (old == null) {
			ev.addProperty("code", "act" + ++c.store.lastId);
			ev.addProperty("lin", u.code);
			ev.addProperty("created", format(new Date()));
			ev.addProperty("visitnum", 0);
			ev.addProperty("sharenum", 0);
			ev.addProperty("closed", false);
			ev.add("cover", image(c.store, c.store.putFile(coverFile)));
			ev.add("posters", posters);
			c.store.activities.put(ev.get("code").getAsString(), ev);
			feed(c.store, "ACT", ev.get("code").getAsString(), u.code, "发布了活动《" + ev.get("desc").getAsString() + "》",
					ev.get("created").getAsString());
		} else {
			for (String key : new String[] {"code", "lin", "created", "visitnum", "sharenum", "closed"}) {
				ev.add(key, old.get(key));
			}
			ev.add("cover", keepCover ? old.get("cover") : image(c.store, c.store.putFile(coverFile)));
			ev.add("posters", posters);
			c.store.activities.put(ev.get("code").getAsString(), ev);
		}
		return activity(c.store, c.base, ev, u);
	}

	/** code: the creator closes the event; it stays listed as 已关闭 and takes no sign-ups */
	private Object close(Call c) throws Fail {
		User u = c.user();
		own(c, u, event(c, "code")).addProperty("closed", true);
		return null;
	}

	/** PAGE of {activity} the user signed up to, newest sign-up first */
	private Object myJoin(Call c) throws Fail {
		User u = c.user();
		List<JsonObject> items = new ArrayList<>();
		for (int i = c.store.actjoins.size() - 1; i >= 0; i--) {
			JsonObject j = c.store.actjoins.get(i);
			if (j.get("lin").getAsString().equals(u.code)) {
				JsonObject o = new JsonObject();
				o.add("activity", activity(c.store, c.base, c.store.activities.get(j.get("act").getAsString()), u));
				items.add(o);
			}
		}
		return c.page(items);
	}

	/** PAGE of ACTIVITY the user published, newest first */
	private Object mySponsor(Call c) throws Fail {
		User u = c.user();
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject ev : c.store.activities.values()) {
			if (ev.get("lin").getAsString().equals(u.code)) {
				mine.add(ev);
			}
		}
		sortNewest(mine);
		return c.page(activities(c, mine));
	}

	/** act, key (in the name): PAGE of ACTJOIN, newest first */
	private Object joinList(Call c) throws Fail {
		JsonObject ev = event(c, "act");
		String key = c.param("key") == null ? "" : c.param("key").trim();
		List<JsonObject> items = new ArrayList<>();
		List<JsonObject> joins = joins(c.store, ev);
		for (int i = joins.size() - 1; i >= 0; i--) {
			if (joins.get(i).get("name").getAsString().contains(key)) {
				items.add(actjoin(c.store, c.base, joins.get(i), ev, viewer(c)));
			}
		}
		return c.page(items);
	}

	/**
	 * multipart: a sign-up to `act`, or the user's sign-up `code` edited. name, phone, sex ("1" or
	 * "2") and a part per field named by its code; a charged event needs a paid fee order
	 * (`orderCode`, from /order/applyOrder)
	 */
	private Object join(Call c) throws Fail {
		User u = c.user();
		JsonObject j = null;
		JsonObject ev;
		if (c.has("code")) {
			j = ownJoin(c, u, c.param("code").trim());
			ev = c.store.activities.get(j.get("act").getAsString());
		} else {
			ev = event(c, "act");
		}
		checkOpen(ev);
		if (j == null) {
			checkNew(joins(c.store, ev), ev, u);
		}
		if (!c.has("name")) {
			throw new Fail("请填写姓名");
		}
		if (!c.has("phone")) {
			throw new Fail("请填写手机号码");
		}
		if (!"1".equals(c.param("sex")) && !"2".equals(c.param("sex"))) {
			throw new Fail("请选择性别");
		}
		JsonObject values = new JsonObject();
		for (JsonElement e : ev.getAsJsonArray("fields")) {
			JsonObject f = e.getAsJsonObject();
			String value = c.param(f.get("code").getAsString()) == null ? "" : c.param(f.get("code").getAsString()).trim();
			if (value.isEmpty() && "+".equals(f.get("notnull").getAsString())) {
				throw new Fail("请填写" + f.get("property").getAsString());
			}
			values.addProperty(f.get("code").getAsString(), value);
		}
		if (j == null && "+".equals(ev.get("needcost").getAsString())) {
			JsonObject fee = null;
			for (JsonObject f : c.store.feeOrders) {
				if (f.get("orderCode").getAsString().equals(c.param("orderCode")) && f.get("lin").getAsString().equals(u.code)
						&& f.get("entity").getAsString().equals("ACT") && f.get("biz").getAsString().equals(ev.get("code").getAsString())) {
					fee = f;
				}
			}
			// no payment reaches this server (see ShopApi), so a fee order is never paid
			throw new Fail(fee == null ? "请先支付报名费" : "报名费尚未支付");
		}
		boolean added = j == null;
		if (added) {
			j = new JsonObject();
			j.addProperty("code", "acj" + ++c.store.lastId);
			j.add("act", ev.get("code"));
			j.addProperty("lin", u.code);
			j.addProperty("created", format(new Date()));
			c.store.actjoins.add(j);
		}
		j.addProperty("name", c.param("name").trim());
		j.addProperty("phone", c.param("phone").trim());
		j.addProperty("sex", c.param("sex"));
		j.add("values", values);
		if (added) {
			feed(c.store, "ACJ", j.get("code").getAsString(), u.code, "报名参加了活动《" + ev.get("desc").getAsString() + "》",
					j.get("created").getAsString());
		}
		return actjoin(c.store, c.base, j, ev, u);
	}

	/**
	 * code: the user's sign-up (its code, or the event's code): {content:{actjoin:{code, act, name,
	 * phone, sex, slogan, txt}, propertyList:[{id, code, property, val, notnull, type}], posterList:[]}}
	 */
	private Object getAcjInfo(Call c) throws Fail {
		User u = c.user();
		JsonObject j = ownJoin(c, u, c.param("code") == null ? "" : c.param("code").trim());
		JsonObject ev = c.store.activities.get(j.get("act").getAsString());
		JsonObject actjoin = new JsonObject();
		for (String key : new String[] {"code", "act", "name", "phone", "sex"}) {
			actjoin.add(key, j.get(key));
		}
		actjoin.addProperty("slogan", "");
		actjoin.addProperty("txt", "");
		JsonArray properties = new JsonArray();
		for (JsonElement f : ev.getAsJsonArray("fields")) {
			JsonElement value = j.getAsJsonObject("values").get(f.getAsJsonObject().get("code").getAsString());
			properties.add(field(f.getAsJsonObject(), value == null ? "" : value.getAsString()));
		}
		JsonObject content = new JsonObject();
		content.add("actjoin", actjoin);
		content.add("propertyList", properties);
		content.add("posterList", new JsonArray());
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** code: the event whose sign-up the user cancels (a sign-up's own code also does) */
	private Object cancel(Call c) throws Fail {
		User u = c.user();
		JsonObject j = ownJoin(c, u, c.param("code") == null ? "" : c.param("code").trim());
		c.store.actjoins.remove(j);
		for (Iterator<JsonObject> it = c.store.feed.iterator(); it.hasNext(); ) {
			JsonObject f = it.next();
			if (f.get("type").getAsString().equals("ACJ") && f.get("biz").getAsString().equals(j.get("code").getAsString())) {
				it.remove();
			}
		}
		return null;
	}

	/** the event named by the request's `field` */
	private static JsonObject event(Call c, String field) throws Fail {
		JsonObject ev = c.has(field) ? c.store.activities.get(c.param(field).trim()) : null;
		if (ev == null) {
			throw new Fail("活动不存在");
		}
		return ev;
	}

	private static JsonObject own(Call c, User u, JsonObject ev) throws Fail {
		if (!ev.get("lin").getAsString().equals(u.code)) {
			throw new Fail("这不是您发布的活动");
		}
		return ev;
	}

	/** the user's sign-up with that code, or the user's sign-up to the event with that code */
	private static JsonObject ownJoin(Call c, User u, String code) throws Fail {
		for (JsonObject j : c.store.actjoins) {
			if (j.get("lin").getAsString().equals(u.code)
					&& (j.get("code").getAsString().equals(code) || j.get("act").getAsString().equals(code))) {
				return j;
			}
		}
		throw new Fail("您没有报名这个活动");
	}

	/** an event that is closed or not in its sign-up time takes no sign-up */
	private static void checkOpen(JsonObject ev) throws Fail {
		if (ev.get("closed").getAsBoolean()) {
			throw new Fail("活动已关闭");
		}
		int status = timeStatus(ev);
		if (status != 2) {
			throw new Fail(NOT_OPEN[status]);
		}
	}

	/** a user signs up once, and not past the limit of the event or match the joins belong to */
	static void checkNew(List<JsonObject> joins, JsonObject owner, User u) throws Fail {
		for (JsonObject j : joins) {
			if (j.get("lin").getAsString().equals(u.code)) {
				throw new Fail("您已经报名了");
			}
		}
		int limit = owner.get("limitnum").getAsInt();
		if (limit > 0 && joins.size() >= limit) {
			throw new Fail("报名人数已满");
		}
	}

	static List<JsonObject> joins(Store store, JsonObject ev) {
		return joins(store.actjoins, "act", ev);
	}

	/** the sign-ups among `all` whose `key` names the owner's code */
	static List<JsonObject> joins(List<JsonObject> all, String key, JsonObject owner) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject j : all) {
			if (j.get(key).getAsString().equals(owner.get("code").getAsString())) {
				list.add(j);
			}
		}
		return list;
	}

	/** the user of the request's token, or null (lists and the detail need no login) */
	static User viewer(Call c) {
		return c.store.userByToken(c.param("token"));
	}

	/** 1 before the sign-up time, 2 in it, 3 after it, 4 while the event is held, 5 after it */
	static int timeStatus(JsonObject ev) {
		Date now = new Date();
		if (now.after(time(ev, "stop"))) {
			return 5;
		}
		if (!now.before(time(ev, "start"))) {
			return 4;
		}
		if (now.after(time(ev, "applystop"))) {
			return 3;
		}
		return now.before(time(ev, "applystart")) ? 1 : 2;
	}

	/**
	 * ACTIVITY as the app reads it: the cover's full address, applynum, timeStatus, status ACTYGB when
	 * closed, favStatus for the viewer (null: false), user = the creator
	 */
	static JsonObject activity(Store store, String base, JsonObject ev, User viewer) {
		JsonObject o = new JsonObject();
		o.add("code", ev.get("code"));
		for (String[] keys : new String[][] {TEXT, TIMES, OTHERS}) {
			for (String key : keys) {
				if (ev.has(key)) {
					o.add(key, ev.get(key));
				}
			}
		}
		o.addProperty("coverpicurl", base + ev.getAsJsonObject("cover").get("path").getAsString());
		o.addProperty("applynum", joins(store, ev).size());
		o.addProperty("timeStatus", timeStatus(ev));
		if (ev.get("closed").getAsBoolean()) {
			o.addProperty("status", "ACTYGB");
		}
		o.addProperty("favStatus", viewer != null && FavoriteApi.favorite(store, "ACT", ev.get("code").getAsString(), viewer.code) != null);
		User creator = store.users.get(ev.get("lin").getAsString());
		if (creator != null) {
			o.add("user", creator.toPublicJson());
		}
		return o;
	}

	/** ACTJOIN as the participant lists read it */
	static JsonObject actjoin(Store store, String base, JsonObject j, JsonObject ev, User viewer) {
		JsonObject o = new JsonObject();
		for (String key : new String[] {"code", "act", "lin", "name", "phone", "sex", "created"}) {
			o.add(key, j.get(key));
		}
		User u = store.users.get(j.get("lin").getAsString());
		if (u != null && u.tpicurl != null) {
			o.addProperty("tpicurl", u.tpicurl);
		}
		o.add("activity", activity(store, base, ev, viewer));
		if (u != null) {
			o.add("user", u.toPublicJson());
		}
		return o;
	}

	private List<JsonObject> activities(Call c, List<JsonObject> events) {
		User viewer = viewer(c);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject ev : events) {
			list.add(activity(c.store, c.base, ev, viewer));
		}
		return list;
	}

	/** a form field as getProperty (val "") and the edit replies (val the answer, or null: none) send it */
	private static JsonObject field(JsonObject f, String value) {
		JsonObject o = new JsonObject();
		o.add("code", f.get("code"));
		o.add("id", f.get("code"));
		o.add("property", f.get("property"));
		if (value != null) {
			o.addProperty("val", value);
		}
		o.add("notnull", f.get("notnull"));
		o.addProperty("type", "string");
		return o;
	}

	/** the fields of the app's [{name, xuan}] list, but the fixed ones; a name kept from `old` keeps its code */
	private static JsonArray fields(Store store, String property, JsonArray old) throws Fail {
		JsonArray fields = new JsonArray();
		if (property == null || property.trim().isEmpty()) {
			return fields;
		}
		JsonArray list;
		try {
			list = JsonParser.parseString(property).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Fail("报名项数据不对");
		}
		outer:
		for (JsonElement e : list) {
			String name;
			String xuan;
			try {
				name = e.getAsJsonObject().get("name").getAsString().trim();
				xuan = e.getAsJsonObject().has("xuan") ? e.getAsJsonObject().get("xuan").getAsString() : "-";
			} catch (RuntimeException x) {
				throw new Fail("报名项数据不对");
			}
			if (name.isEmpty()) {
				continue;
			}
			for (String fixed : FIXED) {
				if (fixed.equals(name)) {
					continue outer;
				}
			}
			for (JsonElement f : fields) {
				if (f.getAsJsonObject().get("property").getAsString().equals(name)) {
					continue outer;
				}
			}
			String code = null;
			for (JsonElement f : old) {
				if (f.getAsJsonObject().get("property").getAsString().equals(name)) {
					code = f.getAsJsonObject().get("code").getAsString();
				}
			}
			JsonObject f = new JsonObject();
			f.addProperty("code", code != null ? code : "f" + ++store.lastId);
			f.addProperty("property", name);
			f.addProperty("notnull", "+".equals(xuan) ? "+" : "-");
			fields.add(f);
		}
		return fields;
	}

	/** an event of the seed in the kept form */
	private static JsonObject seedEvent(Store store, JsonObject seed) {
		JsonObject ev = seed.deepCopy();
		ev.remove("cover");
		ev.remove("posters");
		ev.remove("property");
		for (String key : TEXT) {
			if (!ev.has(key)) {
				ev.addProperty(key, "");
			}
		}
		ev.add("cover", image(store, seed.get("cover").getAsString()));
		JsonArray posters = new JsonArray();
		for (JsonElement p : seed.getAsJsonArray("posters")) {
			posters.add(image(store, p.getAsString()));
		}
		ev.add("posters", posters);
		try {
			ev.add("fields", fields(store, seed.get("property").toString(), new JsonArray()));
		} catch (Fail f) {
			throw new IllegalStateException("seed.json: " + f.getMessage());
		}
		ev.addProperty("closed", false);
		return ev;
	}

	static JsonObject image(Store store, String path) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "pic" + ++store.lastId);
		o.addProperty("path", path);
		return o;
	}

	/** POSTER {code, picture:{dirfilename}}, the path behind `base` */
	static JsonObject poster(String base, JsonObject image) {
		JsonObject picture = new JsonObject();
		picture.addProperty("dirfilename", base + image.get("path").getAsString());
		JsonObject o = new JsonObject();
		o.add("code", image.get("code"));
		o.add("picture", picture);
		return o;
	}

	/** records what a user did for the feed */
	static void feed(Store store, String type, String biz, String lin, String mmo, String dt) {
		JsonObject f = new JsonObject();
		f.addProperty("id", String.valueOf(++store.lastId));
		f.addProperty("type", type);
		f.addProperty("biz", biz);
		f.addProperty("lin", lin);
		f.addProperty("mmo", mmo);
		f.addProperty("dt", dt);
		store.feed.add(f);
	}

	static void sortNewest(List<JsonObject> events) {
		Collections.sort(events, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return time(b, "created").compareTo(time(a, "created"));
			}
		});
	}

	/** [from, to) of today, this weekend (Saturday and Sunday) or this month; null for any other word */
	static Date[] range(String word) {
		Calendar from = Calendar.getInstance();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		Calendar to = (Calendar) from.clone();
		if ("today".equals(word)) {
			to.add(Calendar.DATE, 1);
		} else if ("weekend".equals(word)) {
			int day = from.get(Calendar.DAY_OF_WEEK);
			from.add(Calendar.DATE, day == Calendar.SUNDAY ? -1 : Calendar.SATURDAY - day);
			to = (Calendar) from.clone();
			to.add(Calendar.DATE, 2);
		} else if ("month".equals(word)) {
			from.set(Calendar.DAY_OF_MONTH, 1);
			to = (Calendar) from.clone();
			to.add(Calendar.MONTH, 1);
		} else {
			return null;
		}
		return new Date[] {from.getTime(), to.getTime()};
	}

	static Date time(JsonObject ev, String key) {
		return parse(ev.get(key).getAsString());
	}

	/** "yyyy-MM-dd HH:mm", padded or not (the app's pickers send "2015-3-7 9:5"), or null */
	static Date parse(String text) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setLenient(false);
		try {
			return f.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}
}
