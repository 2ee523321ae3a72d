/*
 * Part of the backend stand-in (see StubServer): the user's tenders and their pending repayments.
 */
package wlcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers two list calls, each first resolving the user from the token via store.auth: tenders
 * shown with their product's title, rate and the latest repayment time among their collections,
 * and pending repayments; both lists are paged ten at a time after filtering, so a page counts
 * only the user's matching items.
 */
class RecordApi {

	static void register(final StubServer server) {
		final Store store = server.store;
		// invest_list: the user's tenders, newest first; type=noCollect only those not yet repaid
		server.route("invest/investrecord.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (int i = store.tenders.size() - 1; i >= 0; i--) {
					Store.Tender t = store.tenders.get(i);
					if (t.uid != user.uid || ("noCollect".equals(request.get("type")) && t.status != 1)) {
						continue;
					}
					JsonObject product = store.product(t.borrowId);
					JsonObject item = new JsonObject();
					item.addProperty("id", t.id);
					item.addProperty("tender_id", t.id);
					item.addProperty("borrow_id", t.borrowId);
					item.addProperty("title", product.get("title").getAsString());
					item.addProperty("borrow_name", product.get("title").getAsString());
					item.addProperty("borrow_username", product.get("username").getAsString());
					item.addProperty("borrowUserName", product.get("username").getAsString());
					item.addProperty("apr", product.get("apr").getAsString());
					item.addProperty("account", Store.money(t.account));
					item.addProperty("interest", Store.money(t.interest));
					item.addProperty("addtime", t.addtime);
					item.addProperty("tenderTime", t.addtime);
					item.addProperty("rapaytime", lastRepayTime(store, t));
					item.addProperty("status", t.status);
					items.add(item);
				}
				return list(Store.page(items, request.get("page")), "invest_list");
			}
		});
		// collection_list: the pending repayments of the user's tenders, soonest first
		server.route("sitelog/collectionlist.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (Store.Collection c : store.collections) {
					if (c.uid != user.uid || c.status != 0) {
						continue;
					}
					JsonObject item = new JsonObject();
					item.addProperty("id", c.id);
					item.addProperty("tender_id", c.tenderId);
					item.addProperty("borrow_id", c.borrowId);
					item.addProperty("borrow_name", store.product(c.borrowId).get("title").getAsString());
					item.addProperty("order", String.valueOf(c.order));
					item.addProperty("capital", Store.money(c.capital));
					item.addProperty("interest", Store.money(c.interest));
					item.addProperty("repay_account", Store.money(c.capital.add(c.interest)));
					item.addProperty("repay_time", c.repayTime);
					item.addProperty("status", c.status);
					items.add(item);
				}
				items.sort((a, b) -> Long.compare(a.get("repay_time").getAsLong(), b.get("repay_time").getAsLong()));
				return list(Store.page(items, request.get("page")), "collection_list");
			}
		});
	}

	private static long lastRepayTime(Store store, Store.Tender tender) {
		long time = 0;
		for (Store.Collection c : store.collections) {
			if (c.tenderId == tender.id) {
				time = Math.max(time, c.repayTime);
			}
		}
		return time;
	}

	/** A list reply: res_code 1 with the items, or 5 with an empty list. */
	static JsonObject list(List<JsonObject> items, String name) {
		JsonObject json = items.isEmpty() ? Json.code(5, "暂无数据") : Json.ok("");
		json.add(name, Store.array(items));
		return json;
	}
}
