/*
 * Part of the backend stand-in (see StubServer): products, a product's tenders, the rate coupons
 * a user may invest with, and the purchase (a pre-check call, then the confirm page whose submit
 * makes the tender).
 */
package wlcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class InvestApi {

	static void register(final StubServer server) {
		final Store store = server.store;
		// invest_list, 10 a page: order=1 puts the products on sale first, the recommended ones leading;
		// without it the newest come first
		server.route("invest/list.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject product : store.products) {
					items.add(shown(product));
				}
				if ("1".equals(request.get("order"))) {
					items.sort(Comparator.<JsonObject>comparingInt(p -> onSale(p) ? 0 : 1)
							.thenComparingInt(p -> -p.get("recommend_status").getAsInt())
							.thenComparingInt(p -> p.get("id").getAsInt()));
				} else {
					items.sort(Comparator.comparingInt(p -> -p.get("id").getAsInt()));
				}
				return RecordApi.list(Store.page(items, request.get("page")), "invest_list");
			}
		});
		server.route("invest/getcontent.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				JsonObject json = Json.ok("");
				JsonObject content = shown(product(store, request.get("id")));
				// img_array: the seed names pictures this server serves by their paths
				JsonArray images = new JsonArray();
				for (JsonElement image : content.getAsJsonArray("img_array")) {
					images.add(server.baseUrl() + image.getAsString());
				}
				content.add("img_array", images);
				json.add("content", content);
				return json;
			}
		});
		// tender_list: the product's tenders, newest first, with the investors' phones masked
		server.route("invest/tenderlist.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				int bid = product(store, request.get("bid")).get("id").getAsInt();
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (int i = store.tenders.size() - 1; i >= 0; i--) {
					Store.Tender t = store.tenders.get(i);
					if (t.borrowId != bid) {
						continue;
					}
					String phone = userOf(store, t.uid).phone;
					JsonObject item = new JsonObject();
					item.addProperty("username", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
					item.addProperty("money", Store.money(t.account));
					item.addProperty("addtime", t.addtime);
					items.add(item);
				}
				return RecordApi.list(items, "tender_list");
			}
		});
		// list: the user's rate coupons that are unused and not expired
		server.route("invest/initaddquan.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				JsonArray list = new JsonArray();
				for (Store.Profit p : store.profits) {
					if (usable(p, user)) {
						JsonObject item = new JsonObject();
						item.addProperty("rateId", p.id);
						item.addProperty("rate", p.rate);
						item.addProperty("periodEnd", String.valueOf(p.periodEnd));
						item.addProperty("functionType", p.functionType);
						list.add(item);
					}
				}
				JsonObject json = Json.ok("");
				json.add("list", list);
				return json;
			}
		});
		// The app posts the order as a check (JSON 0 with the reason, or the confirm page), then
		// opens it as the page; the page's form submits with confirm=1 and that makes the tender.
		server.route("webview/toinvest.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				JsonObject product = product(store, request.get("id"));
				String error = check(store, user, product, request);
				if (error != null) {
					return request.isApiCall() ? Json.fail(error) : StubServer.Html.page("购买", "<p>" + error + "</p>", "0", error);
				}
				BigDecimal money = new BigDecimal(request.get("money"));
				Store.Profit coupon = coupon(store, user, request.get("rateId"));
				if (request.isApiCall() || !"1".equals(request.get("confirm"))) {
					StringBuilder form = new StringBuilder("<form method=\"get\" action=\"/webview/toinvest.html\">");
					for (Map.Entry<String, String> field : request.params.entrySet()) {
						form.append("<input type=\"hidden\" name=\"").append(escape(field.getKey())).append("\" value=\"")
								.append(escape(field.getValue())).append("\">");
					}
					form.append("<input type=\"hidden\" name=\"confirm\" value=\"1\">")
							.append("<p>产品：").append(product.get("title").getAsString()).append("</p>")
							.append("<p>投资金额：").append(Store.money(money)).append("元</p>")
							.append(coupon == null ? "" : "<p>加息券：" + coupon.rate * 100 + "%</p>")
							.append("<input type=\"submit\" value=\"确认购买\"></form>");
					return StubServer.Html.page("购买", form.toString(), null, null);
				}
				store.tender(user, product, money, coupon == null ? 0 : coupon.rate);
				if (coupon != null) {
					coupon.status = 1;
				}
				if (product.get("biao_type").getAsInt() == 4) {
					int count = Integer.parseInt(request.get("count"));
					product.addProperty("lave_flow", product.get("lave_flow").getAsInt() - count);
					product.addProperty("already_flow", product.get("already_flow").getAsInt() + count);
				}
				return StubServer.Html.page("购买", "<p>购买成功</p>", "1", "success");
			}
		});
	}

	/** Why the order can't be made, or null: checked again on the page's submit. */
	private static String check(Store store, Store.User user, JsonObject product, StubServer.Request request) {
		BigDecimal other = new BigDecimal(product.get("other").getAsString());
		if (!onSale(product)) {
			return "该产品已不可投资";
		}
		if (product.get("is_mb").getAsInt() == 1 && !product.get("mb_password").getAsString().equals(request.get("pwd"))) {
			return "定向密码错误";
		}
		if (product.get("borrow_type").getAsInt() == 1) {
			for (Store.Tender t : store.tenders) {
				if (t.uid == user.uid) {
					return "你已不是新手，无法投新手标！";
				}
			}
		}
		BigDecimal money;
		try {
			money = new BigDecimal(request.get("money"));
		} catch (RuntimeException e) {
			return "请输入正确的投资金额";
		}
		if (product.get("biao_type").getAsInt() == 4) {
			int count;
			try {
				count = Integer.parseInt(request.get("count"));
			} catch (RuntimeException e) {
				count = 0;
			}
			if (count < 1 || count > product.get("lave_flow").getAsInt()) {
				return "购买份数有误";
			}
			if (money.compareTo(new BigDecimal(product.get("min_flow_money").getAsString()).multiply(BigDecimal.valueOf(count))) != 0) {
				return "投资金额与份数不符";
			}
		} else {
			BigDecimal lowest = new BigDecimal(product.get("lowest_account").getAsString()).min(other);
			BigDecimal most = new BigDecimal(product.get("most_account").getAsString());
			if (money.signum() <= 0) {
				return "投资金额不能为0！";
			}
			if (most.signum() > 0 && money.compareTo(most) > 0) {
				return "投资金额超出最大可投资金额";
			}
			if (money.compareTo(lowest) < 0) {
				return "投资金额低于起投金额";
			}
		}
		if (money.compareTo(other) > 0) {
			return "投资金额超出剩余可投资金额";
		}
		if (money.compareTo(user.useMoney) > 0) {
			return "可用余额不足，请先充值";
		}
		String rateId = request.get("rateId");
		if (rateId != null && ("0".equals(product.get("rateIntrest").getAsString()) || coupon(store, user, rateId) == null)) {
			return "加息券不可用";
		}
		return null;
	}

	private static Store.Profit coupon(Store store, Store.User user, String rateId) {
		for (Store.Profit p : store.profits) {
			if (String.valueOf(p.id).equals(rateId) && usable(p, user)) {
				return p;
			}
		}
		return null;
	}

	private static boolean usable(Store.Profit p, Store.User user) {
		return p.uid == user.uid && p.profitType == 2 && p.status == 0 && p.periodEnd > Store.now();
	}

	private static boolean onSale(JsonObject product) {
		return product.get("status").getAsInt() == 1 && new BigDecimal(product.get("other").getAsString()).signum() > 0;
	}

	private static JsonObject product(Store store, String id) throws StubServer.Reply {
		JsonObject product = id == null || !id.matches("\\d+") ? null : store.product(Integer.parseInt(id));
		if (product == null) {
			throw new StubServer.Reply(Json.fail("产品不存在"));
		}
		return product;
	}

	/** A product as the app sees it: without its directed password. */
	private static JsonObject shown(JsonObject product) {
		JsonObject copy = product.deepCopy();
		copy.remove("mb_password");
		return copy;
	}

	private static Store.User userOf(Store store, int uid) {
		for (Store.User user : store.users) {
			if (user.uid == uid) {
				return user;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
