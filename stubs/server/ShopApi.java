/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the shop. The goods menus
 * from the seed (GOODS MENU: id, name, companyName, bindlin, goodsList), which the app and the
 * shop web pages read; one delivery address per user; the orders, priced from the seed's goods
 * and shipped to the buyer's saved address; and the fee orders asked for before paying to join a
 * match or an activity. No payment reaches the server, so every order stays unpaid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ShopApi {

	void install(ReplacementServer s) {
		s.on("/goods/menulist", c -> c.page(c.store.seedList("goodsMenus")));
		s.on("/address/myAddress", this::myAddress);
		s.on("/address/shouhuodizhi", this::saveAddress);
		s.on("/order/generateOrder", this::generateOrder);
		s.on("/order/myOrder", this::myOrders);
		s.on("/order/detail", c -> reply(order(c, c.user(), "orderCode")));
		s.on("/order/setMark", this::setMark);
		s.on("/order/applyOrder", this::applyOrder);
	}

	/** the user's address, or {} when none is saved yet */
	private Object myAddress(Call c) throws Fail {
		JsonObject address = c.store.addresses.get(c.user().code);
		return address == null ? new JsonObject() : address;
	}

	/** name, phone, address (all required) and the id of the saved address when there is one */
	private Object saveAddress(Call c) throws Fail {
		User u = c.user();
		if (!c.has("name") || !c.has("phone") || !c.has("address")) {
			throw new Fail("请填写完整的收货地址");
		}
		JsonObject address = c.store.addresses.get(u.code);
		if (c.has("id") && (address == null || !address.get("id").getAsString().equals(c.param("id").trim()))) {
			throw new Fail("收货地址不存在");
		}
		if (address == null) {
			address = new JsonObject();
			address.addProperty("id", ++c.store.lastId);
			c.store.addresses.put(u.code, address);
		}
		address.addProperty("name", c.param("name").trim());
		address.addProperty("phone", c.param("phone").trim());
		address.addProperty("address", c.param("address").trim());
		return address;
	}

	/** cart = {"goods":[{"id","size"}…], "bindlin", "meunid"}: the goods of one menu, priced here */
	private Object generateOrder(Call c) throws Fail {
		User u = c.user();
		JsonArray goods;
		String menuId;
		try {
			JsonObject cart = JsonParser.parseString(c.param("cart") == null ? "" : c.param("cart")).getAsJsonObject();
			goods = cart.has("goods") ? cart.getAsJsonArray("goods") : new JsonArray();
			menuId = cart.get("meunid").getAsString();
		} catch (RuntimeException e) {
			throw new Fail("购物车数据不对");
		}
		if (goods.size() == 0) {
			throw new Fail("您还未购买商品");
		}
		JsonObject menu = null;
		for (JsonElement m : c.store.seedList("goodsMenus")) {
			if (m.getAsJsonObject().get("id").getAsString().equals(menuId)) {
				menu = m.getAsJsonObject();
			}
		}
		if (menu == null) {
			throw new Fail("商品分类不存在");
		}
		JsonObject address = c.store.addresses.get(u.code);
		if (address == null) {
			throw new Fail("请先填写收货地址");
		}
		JsonArray lines = new JsonArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement e : goods) {
			JsonObject line = line(menu, e);
			total = total.add(new BigDecimal(line.get("sumPrice").getAsString()));
			lines.add(line);
		}
		JsonObject o = new JsonObject();
		long id = ++c.store.lastId;
		o.addProperty("id", id);
		o.addProperty("orderCode", orderCode(id));
		o.addProperty("status", "1");
		o.addProperty("statusDesc", "未发货");
		o.addProperty("payStateDesc", "未支付");
		o.addProperty("price", total.setScale(2).toPlainString());
		o.addProperty("dt", System.currentTimeMillis());
		o.add("shouhuoName", address.get("name"));
		o.add("shouhuoPhone", address.get("phone"));
		o.add("shouhuoaddress", address.get("address"));
		o.add("bindlin", menu.get("bindlin"));
		o.add("orderGoodsList", lines);
		o.addProperty("lin", u.code);
		c.store.orders.add(o);
		return reply(o);
	}

	/** one cart item {id, size} as an order line, the price taken from the menu */
	private static JsonObject line(JsonObject menu, JsonElement item) throws Fail {
		JsonObject good = null;
		int size;
		try {
			JsonObject o = item.getAsJsonObject();
			for (JsonElement g : menu.getAsJsonArray("goodsList")) {
				if (g.getAsJsonObject().get("id").getAsString().equals(o.get("id").getAsString())) {
					good = g.getAsJsonObject();
				}
			}
			size = Integer.parseInt(o.get("size").getAsString());
		} catch (RuntimeException e) {
			throw new Fail("购物车数据不对");
		}
		if (good == null) {
			throw new Fail("商品不存在");
		}
		if (size <= 0) {
			throw new Fail("商品数量不对");
		}
		BigDecimal price = new BigDecimal(good.get("price").getAsString());
		JsonObject line = new JsonObject();
		line.add("id", good.get("id"));
		line.add("name", good.get("name"));
		line.add("unit", good.get("unit"));
		line.addProperty("size", size);
		line.add("price", good.get("price"));
		line.addProperty("sumPrice", price.multiply(BigDecimal.valueOf(size)).setScale(2).toPlainString());
		line.add("picurl", good.get("picurl"));
		return line;
	}

	/** the user's orders, newest first, by `page` */
	private Object myOrders(Call c) throws Fail {
		User u = c.user();
		List<JsonObject> mine = new ArrayList<>();
		for (int i = c.store.orders.size() - 1; i >= 0; i--) {
			if (c.store.orders.get(i).get("lin").getAsString().equals(u.code)) {
				mine.add(reply(c.store.orders.get(i)));
			}
		}
		return c.page(mine);
	}

	/** id = the order's id, status = "8" (received) */
	private Object setMark(Call c) throws Fail {
		JsonObject o = order(c, c.user(), "id");
		if (!"8".equals(c.param("status"))) {
			throw new Fail("订单状态不对");
		}
		o.addProperty("status", "8");
		o.addProperty("statusDesc", "已收货");
		return null;
	}

	/** entity (MAT or ACT) and biz (its code): the user's fee order for it, made on first ask */
	private Object applyOrder(Call c) throws Fail {
		User u = c.user();
		String entity = c.param("entity") == null ? "" : c.param("entity").trim();
		if (!entity.equals("MAT") && !entity.equals("ACT") || !c.has("biz")) {
			throw new Fail("订单对象不明");
		}
		String biz = c.param("biz").trim();
		JsonObject target = entity.equals("ACT") ? c.store.activities.get(biz) : c.store.matches.get(biz);
		String name = entity.equals("ACT") ? "活动" : "比赛";
		if (target == null || !"+".equals(target.get("needcost").getAsString())) {
			throw new Fail(target == null ? name + "不存在" : "该" + name + "无需报名费");
		}
		JsonObject fee = null;
		for (JsonObject f : c.store.feeOrders) {
			if (f.get("lin").getAsString().equals(u.code) && f.get("entity").getAsString().equals(entity)
					&& f.get("biz").getAsString().equals(biz)) {
				fee = f;
			}
		}
		if (fee == null) {
			fee = new JsonObject();
			long id = ++c.store.lastId;
			fee.addProperty("id", id);
			fee.addProperty("orderCode", orderCode(id));
			fee.addProperty("entity", entity);
			fee.addProperty("biz", biz);
			fee.addProperty("lin", u.code);
			c.store.feeOrders.add(fee);
		}
		JsonObject o = new JsonObject();
		o.add("orderCode", fee.get("orderCode"));
		o.add("id", fee.get("id"));
		return o;
	}

	/** the user's order whose `field` (id or orderCode) the request names */
	private static JsonObject order(Call c, User u, String field) throws Fail {
		if (!c.has(field)) {
			throw new Fail("请指定订单");
		}
		for (JsonObject o : c.store.orders) {
			if (o.get(field).getAsString().equals(c.param(field).trim()) && o.get("lin").getAsString().equals(u.code)) {
				return o;
			}
		}
		throw new Fail("订单不存在");
	}

	/** an order as the app reads it (without the buyer's code) */
	private static JsonObject reply(JsonObject order) {
		JsonObject o = order.deepCopy();
		o.remove("lin");
		return o;
	}

	private static String orderCode(long id) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
	}
}
