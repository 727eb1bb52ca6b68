/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the web pages the app opens
 * in its WebViews (from server/web on the class path) and the endpoints they and the app call for
 * the lottery and for reports. The pages talk to the app by navigating to
 * app-exc:{"method":"share"|"login"|"back","data":{…}} and send the user to /login.html to log in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class PageApi {

	void install(ReplacementServer s) {
		s.on("/web/app.js", c -> ReplacementServer.page("app.js"));
		s.on("/web/lottery.html", c -> ReplacementServer.page("lottery.html"));
		s.on("/web/lottery_rule.html", c -> ReplacementServer.page("lottery_rule.html"));
		s.on("/web/h5/goods/menulist.html", c -> ReplacementServer.page("menulist.html"));
		s.onPattern("/goods/\\d+/detail\\.html", c -> ReplacementServer.page("goods_detail.html"));
		s.on("/userbank/index.html", c -> ReplacementServer.page("userbank.html"));
		s.on("/jubao/reportTypeView.html", c -> ReplacementServer.page("reportTypeView.html"));
		s.on("/jubao/jubaoView.html", c -> ReplacementServer.page("jubaoView.html"));
		s.on("/lottery/info", this::lotteryInfo);
		s.on("/lottery/draw", this::draw);
		s.on("/jubao/check", c -> {
			checkNotReported(c, c.user());
			return null;
		});
		s.on("/jubao/types", c -> {
			JsonObject o = new JsonObject();
			o.add("content", c.store.seed.get("reportTypes"));
			return o;
		});
		s.on("/jubao/save", this::report);
	}

	/** {drawCount, prizes:[name], records:[{prize, dt}]} of the user */
	private Object lotteryInfo(Call c) throws Fail {
		User u = c.user();
		JsonObject o = new JsonObject();
		o.addProperty("drawCount", u.drawCount);
		JsonArray prizes = new JsonArray();
		for (JsonElement p : c.store.seed.getAsJsonObject("lottery").getAsJsonArray("prizes")) {
			prizes.add(p.getAsJsonObject().get("name"));
		}
		o.add("prizes", prizes);
		JsonArray records = new JsonArray();
		for (JsonObject d : c.store.draws) {
			if (d.get("lin").getAsString().equals(u.code)) {
				records.add(d);
			}
		}
		o.add("records", records);
		return o;
	}

	/** one draw: the prize is picked by the seed's weights; {prize, drawCount} */
	private Object draw(Call c) throws Fail {
		User u = c.user();
		if (u.drawCount <= 0) {
			throw new Fail("抽奖次数已用完");
		}
		JsonArray prizes = c.store.seed.getAsJsonObject("lottery").getAsJsonArray("prizes");
		int total = 0;
		for (JsonElement p : prizes) {
			total += p.getAsJsonObject().get("weight").getAsInt();
		}
		int pick = c.store.random.nextInt(total);
		String prize = null;
		for (JsonElement p : prizes) {
			pick -= p.getAsJsonObject().get("weight").getAsInt();
			if (prize == null && pick < 0) {
				prize = p.getAsJsonObject().get("name").getAsString();
			}
		}
		u.drawCount--;
		JsonObject record = new JsonObject();
		record.addProperty("lin", u.code);
		record.addProperty("prize", prize);
		record.addProperty("dt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		c.store.draws.add(record);
		JsonObject o = new JsonObject();
		o.addProperty("prize", prize);
		o.addProperty("drawCount", u.drawCount);
		return o;
	}

	/** from the report page: entity, biz, type (a report type code), content */
	private Object report(Call c) throws Fail {
		User u = c.user();
		checkNotReported(c, u);
		if (!c.has("entity") || !c.has("biz")) {
			throw new Fail("举报对象不明");
		}
		boolean known = false;
		for (JsonElement t : c.store.seed.getAsJsonArray("reportTypes")) {
			known |= t.getAsJsonObject().get("code").getAsString().equals(c.param("type"));
		}
		if (!known) {
			throw new Fail("请选择举报类型");
		}
		c.store.reports.add(new Store.Report(c.param("entity"), c.param("biz"), u.code, c.param("type"),
				c.param("content") == null ? "" : c.param("content")));
		return null;
	}

	private static void checkNotReported(Call c, User u) throws Fail {
		for (Store.Report r : c.store.reports) {
			if (r.lin.equals(u.code) && r.entity.equals(c.param("entity")) && r.biz.equals(c.param("biz"))) {
				throw new Fail("您已经举报过了");
			}
		}
	}
}
