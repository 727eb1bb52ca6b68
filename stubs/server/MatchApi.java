/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the matches (MAT), their
 * contestants (MAJ: the sign-ups), the votes for contestants and the Changba accounts whose works
 * a contestant may sing. The app creates no match; they come from the seed's "matches".
 * A match is kept as a JsonObject: the text keys of TEXT, the times of TIMES ("yyyy-MM-dd HH:mm"),
 * typ, jointyp (what a contestant hands in: MAJTVOICE, MAJTVIDEO or MAJTTEXT), needVoice,
 * needVideo and needcost ("+" or "-"), price, limitnum (0 = no limit), visitnum, sharenum, lin (the
 * creator's code), closed, cover {code, path}, posters [{code, path}], fields [{code, property,
 * type (string, number, radio, checkbox, date), options ("a,b" or "a，b"), notnull,
 * dependsProperty?, dependsVal?}] (the sign-up form's own fields; one with dependsProperty counts
 * only while the field of that name holds dependsVal) and tips [{value, image}] (the marks the
 * organiser gives contestants). The seed's matches have cover and posters as paths.
 * A contestant is kept as {code, mat, lin, name, phone, sex, slogan, txt, dizi, cover {code, path},
 * posters [{code, path}], values {field code: value}, tip? (a tip's value), votenum, visitnum,
 * sharenum, created} with its media: musicType 1 with bendiMusic and bendiMusicName (an uploaded
 * file) or 2 with changba {workid, name, path}; videoType "1" with vidmedurl (an uploaded file) or
 * "2" with thirdVideo (an outside address). The seed's contestants ("matjoins") have cover and
 * posters as paths and a Changba work by its workid. A user votes once a day for a contestant,
 * within the match's vote time. Signing up is kept as a feed item (MAJ), and so is publishing the
 * seed's matches (MAT).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class MatchApi {
	/** the text keys of a match */
	private static final String[] TEXT = {"desc", "terrace", "typecontent", "typerequire", "typenotice", "typecustom", "typebpm",
			"typejoin", "typeplan", "typeawards", "typecontact", "typemedia", "typeintroduce", "address", "areaadesc", "areabdesc",
			"areacdesc", "areaddesc", "phone"};
	private static final String[] TIMES = {"applystart", "applystop", "start", "stop", "voteStartDt", "voteEndDt", "created"};
	private static final String[] OTHERS = {"typ", "jointyp", "needVoice", "needcost", "price", "limitnum", "visitnum", "sharenum"};
	/** the media keys of a contestant */
	private static final String[] MEDIA = {"musicType", "bendiMusic", "bendiMusicName", "changba", "videoType", "vidmedurl", "thirdVideo"};
	private static final String[] NOT_OPEN = {"", "报名尚未开始", "", "报名已结束", "比赛进行中", "比赛已结束"};

	void install(ReplacementServer s) {
		Store store = s.store();
		for (JsonElement a : store.seedList("changba")) {
			for (JsonElement w : a.getAsJsonObject().getAsJsonArray("works")) {
				JsonArray notes = w.getAsJsonObject().getAsJsonArray("tune");
				double[] tune = new double[notes.size()];
				for (int i = 0; i < tune.length; i++) {
					tune[i] = notes.get(i).getAsDouble();
				}
				store.files.put(workPath(w.getAsJsonObject()), new Body(200, "audio/wav", MediaApi.wav(tune)));
			}
		}
		for (JsonElement e : store.seedList("matches")) {
			JsonObject m = seedMatch(store, e.getAsJsonObject());
			store.matches.put(m.get("code").getAsString(), m);
			EventApi.feed(store, "MAT", m.get("code").getAsString(), m.get("lin").getAsString(),
					"发布了比赛《" + m.get("desc").getAsString() + "》", m.get("created").getAsString());
		}
		for (JsonElement e : store.seedList("matjoins")) {
			JsonObject j = seedJoin(store, e.getAsJsonObject());
			store.matjoins.add(j);
			EventApi.feed(store, "MAJ", j.get("code").getAsString(), j.get("lin").getAsString(),
					"报名参加了比赛《" + store.matches.get(j.get("mat").getAsString()).get("desc").getAsString() + "》",
					j.get("created").getAsString());
		}
		for (JsonElement e : store.seedList("votes")) {
			store.votes.add(e.getAsJsonObject().deepCopy());
		}
		s.on("/match/findAll", this::findAll);
		s.on("/match/getInfo", c -> {
			JsonObject m = match(c, "mat");
			m.addProperty("visitnum", m.get("visitnum").getAsInt() + 1);
			return match(c.store, m, EventApi.viewer(c));
		});
		s.on("/match/tip-count", this::tipCount);
		s.on("/match/posterList", c -> posters("", match(c, "mat")));
		s.on("/match/getProperty", c -> {
			JsonArray content = new JsonArray();
			for (JsonElement f : match(c, "biz").getAsJsonArray("fields")) {
				content.add(field(f.getAsJsonObject(), ""));
			}
			JsonObject o = new JsonObject();
			o.add("content", content);
			return o;
		});
		s.on("/match/myJoin", this::myJoin);
		s.on("/match/mySponsor", this::mySponsor);
		s.on("/match/close", c -> {
			User u = c.user();
			own(u, match(c, "code")).addProperty("closed", true);
			return null;
		});
		s.on("/matjoin/getInfo", this::getInfo);
		s.on("/matjoin/getMajInfo", this::getMajInfo);
		s.on("/matjoin/posterList", c -> posters("", contestant(c, "maj")));
		s.on("/matjoin/joinList", this::joinList);
		s.on("/matjoin/daystar", this::daystar);
		s.on("/matjoin/checkapply", c -> {
			User u = c.user();
			JsonObject m = match(c, "mat");
			checkOpen(m);
			EventApi.checkNew(joins(c.store, m), m, u);
			return null;
		});
		s.on("/matjoin/save", this::save);
		s.on("/matjoin/cancelByMat", this::cancel);
		s.on("/vote/vote", this::vote);
		s.on("/vote/voteList", this::voteList);
		s.on("/account/bindChangBa", this::bindChangba);
		s.on("/account/mychangba", this::changbaWorks);
	}

	/**
	 * PAGE of MATCH: typ (a type code), searchText (in the title, address or city), searchDate
	 * (today, weekend or month: the matches held then), orderby (applynum, else newest first)
	 */
	private Object findAll(Call c) {
		String typ = c.param("typ") == null ? "" : c.param("typ").trim();
		String text = c.param("searchText") == null ? "" : c.param("searchText").trim();
		Date[] range = EventApi.range(c.param("searchDate"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject m : c.store.matches.values()) {
			if (!typ.isEmpty() && !typ.equals(m.get("typ").getAsString())) {
				continue;
			}
			if (!text.isEmpty() && !m.get("desc").getAsString().contains(text) && !m.get("address").getAsString().contains(text)
					&& !m.get("areacdesc").getAsString().contains(text)) {
				continue;
			}
			if (range != null && (!EventApi.time(m, "start").before(range[1]) || EventApi.time(m, "stop").before(range[0]))) {
				continue;
			}
			found.add(m);
		}
		EventApi.sortNewest(found);
		if ("applynum".equals(c.param("orderby"))) {
			final Store store = c.store;
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return joins(store, b).size() - joins(store, a).size();
				}
			});
		}
		User viewer = EventApi.viewer(c);
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject m : found) {
			items.add(match(c.store, m, viewer));
		}
		return c.page(items);
	}

	/** mat: {content:[{valInfos:[{value, image (full address), sum}]}]}, how many contestants hold each tip */
	private Object tipCount(Call c) throws Fail {
		JsonObject m = match(c, "mat");
		JsonArray values = new JsonArray();
		for (JsonElement e : m.getAsJsonArray("tips")) {
			JsonObject tip = e.getAsJsonObject();
			int sum = 0;
			for (JsonObject j : joins(c.store, m)) {
				if (j.has("tip") && j.get("tip").getAsString().equals(tip.get("value").getAsString())) {
					sum++;
				}
			}
			JsonObject v = new JsonObject();
			v.add("value", tip.get("value"));
			v.addProperty("image", c.base + tip.get("image").getAsString());
			v.addProperty("sum", String.valueOf(sum));
			values.add(v);
		}
		JsonObject group = new JsonObject();
		group.add("valInfos", values);
		JsonArray content = new JsonArray();
		content.add(group);
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** PAGE of {match} the user signed up for, newest sign-up first */
	private Object myJoin(Call c) throws Fail {
		User u = c.user();
		List<JsonObject> items = new ArrayList<>();
		for (int i = c.store.matjoins.size() - 1; i >= 0; i--) {
			JsonObject j = c.store.matjoins.get(i);
			if (j.get("lin").getAsString().equals(u.code)) {
				JsonObject o = new JsonObject();
				o.add("match", match(c.store, c.store.matches.get(j.get("mat").getAsString()), u));
				items.add(o);
			}
		}
		return c.page(items);
	}

	/** PAGE of MATCH the user published, newest first */
	private Object mySponsor(Call c) throws Fail {
		User u = c.user();
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject m : c.store.matches.values()) {
			if (m.get("lin").getAsString().equals(u.code)) {
				mine.add(m);
			}
		}
		EventApi.sortNewest(mine);
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject m : mine) {
			items.add(match(c.store, m, u));
		}
		return c.page(items);
	}

	/**
	 * maj (counting the visit), or mat: the user's own entry in that match.
	 * {content:{matjoin:MATJOIN, propertyList:[{id, code, property, val, notnull, type, options?, depends…}]}}
	 */
	private Object getInfo(Call c) throws Fail {
		JsonObject j;
		if (c.has("maj")) {
			j = contestant(c, "maj");
			j.addProperty("visitnum", j.get("visitnum").getAsInt() + 1);
		} else {
			User u = c.user();
			j = ownJoin(c, u, c.param("mat") == null ? "" : c.param("mat").trim());
		}
		JsonObject m = c.store.matches.get(j.get("mat").getAsString());
		JsonObject content = new JsonObject();
		content.add("matjoin", matjoin(c.store, j, EventApi.viewer(c)));
		content.add("propertyList", properties(m, j));
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/**
	 * mat: the user's entry in that match to edit, {content:{matjoin:{code, mat, name, phone, sex,
	 * slogan, txt, media keys, tpicurl}, propertyList, posterList}}, images as full addresses
	 */
	private Object getMajInfo(Call c) throws Fail {
		User u = c.user();
		JsonObject j = ownJoin(c, u, c.param("mat") == null ? "" : c.param("mat").trim());
		JsonObject m = c.store.matches.get(j.get("mat").getAsString());
		JsonObject matjoin = new JsonObject();
		for (String key : new String[] {"code", "mat", "name", "phone", "sex", "slogan", "txt"}) {
			matjoin.add(key, j.get(key));
		}
		media(j, matjoin);
		matjoin.addProperty("tpicurl", c.base + j.getAsJsonObject("cover").get("path").getAsString());
		JsonObject content = new JsonObject();
		content.add("matjoin", matjoin);
		content.add("propertyList", properties(m, j));
		content.add("posterList", posters(c.base, j).get("content"));
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** mat, key (in the name, or the code), orderby (created: newest first, else most votes first): PAGE of MATJOIN */
	private Object joinList(Call c) throws Fail {
		JsonObject m = match(c, "mat");
		String key = c.param("key") == null ? "" : c.param("key").trim();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject j : joins(c.store, m)) {
			if (j.get("name").getAsString().contains(key) || j.get("code").getAsString().equals(key)) {
				found.add(j);
			}
		}
		sort(c.store, found, "created".equals(c.param("orderby")), false);
		return c.page(matjoins(c, found));
	}

	/**
	 * the daily stars: PAGE of MATJOIN of the open matches, with the most votes today first (then
	 * the most votes), or newest first with orderby created
	 */
	private Object daystar(Call c) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject j : c.store.matjoins) {
			if (!c.store.matches.get(j.get("mat").getAsString()).get("closed").getAsBoolean()) {
				found.add(j);
			}
		}
		sort(c.store, found, "created".equals(c.param("orderby")), true);
		return c.page(matjoins(c, found));
	}

	/**
	 * multipart: a sign-up to `mat`, or the user's sign-up `code` edited (its parts are then its
	 * whole new content). File cover (required on a new sign-up), files poster×n, name (or a
	 * form field whose name holds 姓名), phone, slogan, sex ("1" or "2"), txt, a part per form
	 * field named by its code; audio: file music, or vocmed (a Changba workid), or on an edit
	 * vocmedurl naming the audio kept; video: file video, or thirdVideo, or on an edit vidmedurl
	 * naming the video kept. A charged match needs a paid fee order (`orderCode`, from
	 * /order/applyOrder)
	 */
	private Object save(Call c) throws Fail {
		User u = c.user();
		JsonObject j = null;
		JsonObject m;
		if (c.has("code")) {
			j = ownJoin(c, u, c.param("code").trim());
			m = c.store.matches.get(j.get("mat").getAsString());
		} else {
			m = match(c, "mat");
		}
		checkOpen(m);
		if (j == null) {
			EventApi.checkNew(joins(c.store, m), m, u);
		}
		JsonObject values = new JsonObject();
		String fieldName = "";
		for (JsonElement e : m.getAsJsonArray("fields")) {
			JsonObject f = e.getAsJsonObject();
			String value = "";
			if (active(c, m, f)) {
				value = text(c, f.get("code").getAsString());
				check(f, value);
			}
			if (fieldName.isEmpty() && f.get("property").getAsString().contains("姓名")) {
				fieldName = value;
			}
			values.addProperty(f.get("code").getAsString(), value);
		}
		String name = text(c, "name").isEmpty() ? fieldName : text(c, "name");
		if (name.isEmpty()) {
			throw new Fail("请填写姓名");
		}
		if (text(c, "phone").isEmpty()) {
			throw new Fail("请填写手机号码");
		}
		if (text(c, "slogan").isEmpty()) {
			throw new Fail("请填写参赛口号");
		}
		String sex = text(c, "sex");
		if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
			throw new Fail("请选择性别");
		}
		Call.Part cover = c.file("cover");
		boolean newCover = cover != null && cover.bytes.length > 0;
		if (!newCover && j == null) {
			throw new Fail("请上传封面");
		}
		JsonObject media = media(c, j);
		String jointyp = m.get("jointyp").getAsString();
		if (jointyp.equals("MAJTVOICE") && "+".equals(m.get("needVoice").getAsString()) && !media.has("musicType")) {
			throw new Fail("请上传参赛音频");
		}
		if (jointyp.equals("MAJTVIDEO") && "+".equals(m.get("needVideo").getAsString()) && !media.has("videoType")) {
			throw new Fail("请上传参赛视频");
		}
		if (jointyp.equals("MAJTTEXT") && text(c, "txt").isEmpty()) {
			throw new Fail("请填写参赛文字");
		}
		if (j == null && "+".equals(m.get("needcost").getAsString())) {
			JsonObject fee = null;
			for (JsonObject f : c.store.feeOrders) {
				if (f.get("orderCode").getAsString().equals(c.param("orderCode")) && f.get("lin").getAsString().equals(u.code)
						&& f.get("entity").getAsString().equals("MAT") && f.get("biz").getAsString().equals(m.get("code").getAsString())) {
					fee = f;
				}
			}
			// no payment reaches this server (see ShopApi), so a fee order is never paid
			throw new Fail(fee == null ? "请先支付报名费" : "报名费尚未支付");
		}
		boolean added = j == null;
		if (added) {
			j = new JsonObject();
			j.addProperty("code", "maj" + ++c.store.lastId);
			j.add("mat", m.get("code"));
			j.addProperty("lin", u.code);
			j.addProperty("dizi", u.address);
			j.addProperty("votenum", 0);
			j.addProperty("visitnum", 0);
			j.addProperty("sharenum", 0);
			j.addProperty("created", EventApi.format(new Date()));
			c.store.matjoins.add(j);
		}
		j.addProperty("name", name);
		j.addProperty("phone", text(c, "phone"));
		j.addProperty("sex", sex);
		j.addProperty("slogan", text(c, "slogan"));
		j.addProperty("txt", text(c, "txt"));
		j.add("values", values);
		if (newCover) {
			j.add("cover", EventApi.image(c.store, c.store.putFile(cover)));
		}
		JsonArray posters = new JsonArray();
		for (Call.Part p : c.files("poster")) {
			if (p.bytes.length > 0) {
				posters.add(EventApi.image(c.store, c.store.putFile(p)));
			}
		}
		j.add("posters", posters);
		for (String key : MEDIA) {
			j.remove(key);
		}
		for (String key : media.keySet()) {
			j.add(key, media.get(key));
		}
		if (added) {
			EventApi.feed(c.store, "MAJ", j.get("code").getAsString(), u.code, "报名参加了比赛《" + m.get("desc").getAsString() + "》",
					j.get("created").getAsString());
		}
		return matjoin(c.store, j, u);
	}

	/** code: the match whose sign-up the user cancels (a sign-up's own code also does); its votes go with it */
	private Object cancel(Call c) throws Fail {
		User u = c.user();
		JsonObject j = ownJoin(c, u, c.param("code") == null ? "" : c.param("code").trim());
		String code = j.get("code").getAsString();
		c.store.matjoins.remove(j);
		for (Iterator<JsonObject> it = c.store.votes.iterator(); it.hasNext(); ) {
			if (it.next().get("maj").getAsString().equals(code)) {
				it.remove();
			}
		}
		for (Iterator<JsonObject> it = c.store.feed.iterator(); it.hasNext(); ) {
			JsonObject f = it.next();
			if (f.get("type").getAsString().equals("MAJ") && f.get("biz").getAsString().equals(code)) {
				it.remove();
			}
		}
		return null;
	}

	/** maj, entity MAJ: one vote of the user for the contestant, once a day, in the match's vote time */
	private Object vote(Call c) throws Fail {
		User u = c.user();
		if (!"MAJ".equals(c.param("entity") == null ? "" : c.param("entity").trim())) {
			throw new Fail("投票对象不明");
		}
		JsonObject j = contestant(c, "maj");
		JsonObject m = c.store.matches.get(j.get("mat").getAsString());
		if (m.get("closed").getAsBoolean()) {
			throw new Fail("比赛已关闭");
		}
		Date now = new Date();
		if (now.before(EventApi.time(m, "voteStartDt"))) {
			throw new Fail("投票尚未开始");
		}
		if (now.after(EventApi.time(m, "voteEndDt"))) {
			throw new Fail("投票已结束");
		}
		String today = EventApi.format(now).substring(0, 10);
		for (JsonObject v : c.store.votes) {
			if (v.get("maj").getAsString().equals(j.get("code").getAsString()) && v.get("lin").getAsString().equals(u.code)
					&& v.get("dt").getAsString().startsWith(today)) {
				throw new Fail("您今天已经为TA投过票了");
			}
		}
		JsonObject v = new JsonObject();
		v.add("maj", j.get("code"));
		v.addProperty("lin", u.code);
		v.addProperty("dt", EventApi.format(now));
		c.store.votes.add(v);
		j.addProperty("votenum", j.get("votenum").getAsInt() + 1);
		return null;
	}

	/** biz (a contestant's code), key (in the nickname): PAGE of FAN {code, nickname, tpicurl}, who voted, latest voter first */
	private Object voteList(Call c) throws Fail {
		JsonObject j = contestant(c, "biz");
		String key = c.param("key") == null ? "" : c.param("key").trim();
		Set<String> voters = new LinkedHashSet<>();
		for (int i = c.store.votes.size() - 1; i >= 0; i--) {
			JsonObject v = c.store.votes.get(i);
			if (v.get("maj").getAsString().equals(j.get("code").getAsString())) {
				voters.add(v.get("lin").getAsString());
			}
		}
		List<JsonObject> items = new ArrayList<>();
		for (String lin : voters) {
			User voter = c.store.users.get(lin);
			if (voter != null && voter.desc.contains(key)) {
				JsonObject o = new JsonObject();
				o.addProperty("code", voter.code);
				o.addProperty("nickname", voter.desc);
				if (voter.tpicurl != null) {
					o.addProperty("tpicurl", voter.tpicurl);
				}
				items.add(o);
			}
		}
		return c.page(items);
	}

	/** url: the user's Changba account from now on; it must be one the seed's "changba" knows */
	private Object bindChangba(Call c) throws Fail {
		User u = c.user();
		if (!c.has("url")) {
			throw new Fail("地址不能为空");
		}
		JsonObject account = account(c);
		u.changbaId = account.get("id").getAsString();
		u.changbaIdUrl = account.get("url").getAsString();
		return null;
	}

	/** url: PAGE of AUDIO {workid, name, path} of that Changba account */
	private Object changbaWorks(Call c) throws Fail {
		if (!c.has("url")) {
			throw new Fail("请先绑定唱吧账号");
		}
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement w : account(c).getAsJsonArray("works")) {
			items.add(work(w.getAsJsonObject()));
		}
		return c.page(items);
	}

	/** the contestant with that code, or null */
	static JsonObject join(Store store, String code) {
		for (JsonObject j : store.matjoins) {
			if (j.get("code").getAsString().equals(code)) {
				return j;
			}
		}
		return null;
	}

	/**
	 * MATCH as the app reads it: relative cover path, votenum (the contestants' votes),
	 * applynum, timeStatus, status MATYGB when closed, favStatus for the viewer (null: false),
	 * sponsor (the creator's nickname) and user (the creator)
	 */
	static JsonObject match(Store store, JsonObject m, User viewer) {
		JsonObject o = new JsonObject();
		o.add("code", m.get("code"));
		for (String[] keys : new String[][] {TEXT, TIMES, OTHERS}) {
			for (String key : keys) {
				o.add(key, m.get(key));
			}
		}
		// the app reads this key with a space at its end
		o.add("needVideo ", m.get("needVideo"));
		o.add("coverpicurl", m.getAsJsonObject("cover").get("path"));
		int votes = 0;
		List<JsonObject> joins = joins(store, m);
		for (JsonObject j : joins) {
			votes += j.get("votenum").getAsInt();
		}
		o.addProperty("votenum", votes);
		o.addProperty("applynum", joins.size());
		o.addProperty("timeStatus", EventApi.timeStatus(m));
		if (m.get("closed").getAsBoolean()) {
			o.addProperty("status", "MATYGB");
		}
		o.addProperty("favStatus", viewer != null && FavoriteApi.favorite(store, "MAT", m.get("code").getAsString(), viewer.code) != null);
		User creator = store.users.get(m.get("lin").getAsString());
		if (creator != null) {
			o.addProperty("sponsor", creator.desc);
			o.add("user", creator.toPublicJson());
		}
		return o;
	}

	/** MATJOIN as the lists and the contestant's page read it, with its match and its user */
	static JsonObject matjoin(Store store, JsonObject j, User viewer) {
		JsonObject o = new JsonObject();
		for (String key : new String[] {"code", "mat", "lin", "name", "phone", "sex", "slogan", "txt", "dizi", "created", "votenum",
				"visitnum", "sharenum"}) {
			o.add(key, j.get(key));
		}
		o.add("tpicurl", j.getAsJsonObject("cover").get("path"));
		int comments = 0;
		for (JsonObject m : store.comments) {
			if (m.get("entity").getAsString().equals("MAJ") && m.get("biz").getAsString().equals(j.get("code").getAsString())) {
				comments++;
			}
		}
		o.addProperty("commentnum", comments);
		JsonObject m = store.matches.get(j.get("mat").getAsString());
		if (j.has("tip")) {
			for (JsonElement e : m.getAsJsonArray("tips")) {
				JsonObject tip = e.getAsJsonObject();
				if (tip.get("value").getAsString().equals(j.get("tip").getAsString())) {
					o.addProperty("tip", "<img src=\"" + tip.get("image").getAsString() + "\"/>" + tip.get("value").getAsString());
				}
			}
		}
		media(j, o);
		o.add("match", match(store, m, viewer));
		User u = store.users.get(j.get("lin").getAsString());
		if (u != null) {
			o.add("user", u.toPublicJson());
		}
		return o;
	}

	/** the contestant's media keys as the app reads them (nChangbaMusic for a Changba work) */
	private static void media(JsonObject j, JsonObject o) {
		for (String key : MEDIA) {
			if (j.has(key)) {
				o.add(key.equals("changba") ? "nChangbaMusic" : key, j.get(key));
			}
		}
	}

	/** the media of a save: what is sent, or on an edit what the entry had and the request names */
	private static JsonObject media(Call c, JsonObject old) throws Fail {
		JsonObject media = new JsonObject();
		Call.Part music = c.file("music");
		if (music != null && music.bytes.length > 0) {
			media.addProperty("musicType", 1);
			media.addProperty("bendiMusic", c.store.putFile(music));
			media.addProperty("bendiMusicName", music.fileName);
		} else if (c.has("vocmed")) {
			JsonObject work = null;
			for (JsonElement a : c.store.seedList("changba")) {
				for (JsonElement w : a.getAsJsonObject().getAsJsonArray("works")) {
					if (w.getAsJsonObject().get("workid").getAsString().equals(c.param("vocmed").trim())) {
						work = work(w.getAsJsonObject());
					}
				}
			}
			if (work == null) {
				throw new Fail("唱吧作品不存在");
			}
			media.addProperty("musicType", 2);
			media.add("changba", work);
		} else if (c.has("vocmedurl") && old != null && old.has("musicType")) {
			String path = c.param("vocmedurl").trim();
			if (old.has("bendiMusic") ? old.get("bendiMusic").getAsString().equals(path)
					: old.getAsJsonObject("changba").get("path").getAsString().equals(path)) {
				for (String key : new String[] {"musicType", "bendiMusic", "bendiMusicName", "changba"}) {
					if (old.has(key)) {
						media.add(key, old.get(key));
					}
				}
			}
		}
		Call.Part video = c.file("video");
		if (video != null && video.bytes.length > 0) {
			media.addProperty("videoType", "1");
			media.addProperty("vidmedurl", c.store.putFile(video));
		} else if (c.has("thirdVideo")) {
			media.addProperty("videoType", "2");
			media.addProperty("thirdVideo", c.param("thirdVideo").trim());
		} else if (c.has("vidmedurl") && old != null && old.has("videoType")) {
			String key = old.get("videoType").getAsString().equals("1") ? "vidmedurl" : "thirdVideo";
			if (old.get(key).getAsString().equals(c.param("vidmedurl").trim())) {
				media.add("videoType", old.get("videoType"));
				media.add(key, old.get(key));
			}
		}
		return media;
	}

	/** the form's fields with the entry's answers, as the edit and the contestant's page read them */
	private static JsonArray properties(JsonObject m, JsonObject j) {
		JsonArray list = new JsonArray();
		for (JsonElement f : m.getAsJsonArray("fields")) {
			JsonElement value = j.getAsJsonObject("values").get(f.getAsJsonObject().get("code").getAsString());
			list.add(field(f.getAsJsonObject(), value == null ? "" : value.getAsString()));
		}
		return list;
	}

	/** FORM FIELD {code, id, property, val, notnull, type, options?, dependsProperty?, dependsVal?} */
	private static JsonObject field(JsonObject f, String value) {
		JsonObject o = new JsonObject();
		o.add("code", f.get("code"));
		o.add("id", f.get("code"));
		o.add("property", f.get("property"));
		o.addProperty("val", value);
		for (String key : new String[] {"notnull", "type", "options", "dependsProperty", "dependsVal"}) {
			if (f.has(key)) {
				o.add(key, f.get(key));
			}
		}
		return o;
	}

	/** a field that depends on another counts only while that one's answer holds the value named */
	private static boolean active(Call c, JsonObject m, JsonObject f) {
		if (!f.has("dependsProperty") || f.get("dependsProperty").getAsString().isEmpty()) {
			return true;
		}
		for (JsonElement e : m.getAsJsonArray("fields")) {
			JsonObject other = e.getAsJsonObject();
			if (other.get("property").getAsString().equals(f.get("dependsProperty").getAsString())) {
				return text(c, other.get("code").getAsString()).contains(f.get("dependsVal").getAsString());
			}
		}
		return false;
	}

	/** a required field is answered; a number is a number, a date a date, a choice among the options */
	private static void check(JsonObject f, String value) throws Fail {
		String property = f.get("property").getAsString();
		if (value.isEmpty()) {
			if ("+".equals(f.get("notnull").getAsString())) {
				throw new Fail("请填写" + property);
			}
			return;
		}
		String type = f.get("type").getAsString();
		if (type.equals("number")) {
			try {
				Double.parseDouble(value);
			} catch (NumberFormatException e) {
				throw new Fail(property + "只能是数字");
			}
		} else if (type.equals("date")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
			format.setLenient(false);
			try {
				format.parse(value);
			} catch (ParseException e) {
				throw new Fail("请选择" + property);
			}
		} else if (type.equals("radio") || type.equals("checkbox")) {
			List<String> options = new ArrayList<>();
			Collections.addAll(options, f.get("options").getAsString().split("[,，]"));
			for (String v : value.split("[,，]")) {
				if (!options.contains(v.trim())) {
					throw new Fail("请选择" + property);
				}
			}
		}
	}

	/** a match that is closed or not in its sign-up time takes no sign-up */
	private static void checkOpen(JsonObject m) throws Fail {
		if (m.get("closed").getAsBoolean()) {
			throw new Fail("比赛已关闭");
		}
		int status = EventApi.timeStatus(m);
		if (status != 2) {
			throw new Fail(NOT_OPEN[status]);
		}
	}

	private static List<JsonObject> joins(Store store, JsonObject m) {
		return EventApi.joins(store.matjoins, "mat", m);
	}

	/** newest first, or most votes (today's first when `today`) with the earlier sign-up before */
	private static void sort(final Store store, List<JsonObject> joins, boolean newest, final boolean today) {
		if (newest) {
			Collections.reverse(joins);
			EventApi.sortNewest(joins);
			return;
		}
		final String day = EventApi.format(new Date()).substring(0, 10);
		Collections.sort(joins, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if (today && votesOn(b, day) != votesOn(a, day)) {
					return votesOn(b, day) - votesOn(a, day);
				}
				return b.get("votenum").getAsInt() - a.get("votenum").getAsInt();
			}

			private int votesOn(JsonObject j, String dayPrefix) {
				int n = 0;
				for (JsonObject v : store.votes) {
					if (v.get("maj").getAsString().equals(j.get("code").getAsString()) && v.get("dt").getAsString().startsWith(dayPrefix)) {
						n++;
					}
				}
				return n;
			}
		});
	}

	private List<JsonObject> matjoins(Call c, List<JsonObject> joins) {
		User viewer = EventApi.viewer(c);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject j : joins) {
			list.add(matjoin(c.store, j, viewer));
		}
		return list;
	}

	/** LIST of POSTER of a match or a contestant, the paths behind `base` */
	private static JsonObject posters(String base, JsonObject owner) {
		JsonArray content = new JsonArray();
		for (JsonElement p : owner.getAsJsonArray("posters")) {
			content.add(EventApi.poster(base, p.getAsJsonObject()));
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	/** the match named by the request's `field` */
	private static JsonObject match(Call c, String field) throws Fail {
		JsonObject m = c.has(field) ? c.store.matches.get(c.param(field).trim()) : null;
		if (m == null) {
			throw new Fail("比赛不存在");
		}
		return m;
	}

	/** the contestant named by the request's `field` */
	private static JsonObject contestant(Call c, String field) throws Fail {
		JsonObject j = c.has(field) ? join(c.store, c.param(field).trim()) : null;
		if (j == null) {
			throw new Fail("选手不存在");
		}
		return j;
	}

	private static JsonObject own(User u, JsonObject m) throws Fail {
		if (!m.get("lin").getAsString().equals(u.code)) {
			throw new Fail("这不是您发布的比赛");
		}
		return m;
	}

	/** the user's sign-up with that code, or the user's sign-up to the match with that code */
	private static JsonObject ownJoin(Call c, User u, String code) throws Fail {
		for (JsonObject j : c.store.matjoins) {
			if (j.get("lin").getAsString().equals(u.code)
					&& (j.get("code").getAsString().equals(code) || j.get("mat").getAsString().equals(code))) {
				return j;
			}
		}
		throw new Fail("您没有报名这个比赛");
	}

	/** the seed's Changba account at the request's url */
	private static JsonObject account(Call c) throws Fail {
		for (JsonElement a : c.store.seedList("changba")) {
			if (a.getAsJsonObject().get("url").getAsString().equals(c.param("url").trim())) {
				return a.getAsJsonObject();
			}
		}
		throw new Fail("没有找到这个唱吧账号");
	}

	/** AUDIO {workid, name, path} of a seed work */
	private static JsonObject work(JsonObject w) {
		JsonObject o = new JsonObject();
		o.add("workid", w.get("workid"));
		o.add("name", w.get("name"));
		o.addProperty("path", workPath(w));
		return o;
	}

	private static String workPath(JsonObject w) {
		return "/files/changba/" + w.get("workid").getAsString() + ".wav";
	}

	private static String text(Call c, String name) {
		return c.param(name) == null ? "" : c.param(name).trim();
	}

	/** a match of the seed in the kept form */
	private static JsonObject seedMatch(Store store, JsonObject seed) {
		JsonObject m = seed.deepCopy();
		for (String key : TEXT) {
			if (!m.has(key)) {
				m.addProperty(key, "");
			}
		}
		m.add("cover", EventApi.image(store, seed.get("cover").getAsString()));
		JsonArray posters = new JsonArray();
		for (JsonElement p : seed.getAsJsonArray("posters")) {
			posters.add(EventApi.image(store, p.getAsString()));
		}
		m.add("posters", posters);
		m.addProperty("closed", false);
		return m;
	}

	/** a contestant of the seed in the kept form */
	private static JsonObject seedJoin(Store store, JsonObject seed) {
		JsonObject j = seed.deepCopy();
		j.remove("workid");
		for (String key : new String[] {"txt", "dizi"}) {
			if (!j.has(key)) {
				j.addProperty(key, "");
			}
		}
		j.add("cover", EventApi.image(store, seed.get("cover").getAsString()));
		JsonArray posters = new JsonArray();
		for (JsonElement p : seed.getAsJsonArray("posters")) {
			posters.add(EventApi.image(store, p.getAsString()));
		}
		j.add("posters", posters);
		if (seed.has("workid")) {
			for (JsonElement a : store.seedList("changba")) {
				for (JsonElement w : a.getAsJsonObject().getAsJsonArray("works")) {
					if (w.getAsJsonObject().get("workid").equals(seed.get("workid"))) {
						j.add("changba", work(w.getAsJsonObject()));
					}
				}
			}
		}
		return j;
	}
}
