/*
 * Part of the backend stand-in (see StubServer): the user's red packets and rate coupons, and
 * the redeeming of a red packet into the usable balance.
 */
package wlcserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class WelfareApi {

	static void register(final StubServer server) {
		final Store store = server.store;
		// list: the user's red packets (profitType 1) or rate coupons (2), a page at a time
		server.route("account/profitlist.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (Store.Profit p : store.profits) {
					if (p.uid != user.uid || !String.valueOf(p.profitType).equals(request.get("profitType"))) {
						continue;
					}
					JsonObject item = new JsonObject();
					item.addProperty("id", p.id);
					item.addProperty("amount", Store.money(p.amount));
					item.addProperty("rate", p.rate);
					item.addProperty("status", p.status);
					item.addProperty("periodEnd", String.valueOf(p.periodEnd));
					item.addProperty("functionType", p.functionType);
					items.add(item);
				}
				return RecordApi.list(Store.page(items, request.get("page")), "list");
			}
		});
		// an unused red packet within its period goes into the usable balance
		server.route("account/exchangeprofit.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				for (Store.Profit p : store.profits) {
					if (p.uid != user.uid || p.profitType != 1 || !String.valueOf(p.id).equals(request.get("id"))) {
						continue;
					}
					if (p.status != 0) {
						return Json.fail("该红包已使用");
					}
					if (p.periodEnd < Store.now()) {
						return Json.fail("该红包已过期");
					}
					p.status = 1;
					user.useMoney = user.useMoney.add(p.amount);
					store.log(user, "红包兑换", p.amount);
					return Json.ok("兑换成功，" + Store.money(p.amount) + "元已转入可用余额");
				}
				return Json.fail("红包不存在");
			}
		});
	}
}
