/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the shop. So far the goods
 * menus from the seed (GOODS MENU: id, name, companyName, bindlin, goodsList), which the app and
 * the shop web pages read.
 */
package server;

final class ShopApi {

	void install(ReplacementServer s) {
		s.on("/goods/menulist", c -> c.page(c.store.seedList("goodsMenus")));
	}
}
