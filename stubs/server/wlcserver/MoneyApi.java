/*
 * Part of the backend stand-in (see StubServer): recharge, withdrawal, the money records and a
 * tender's contract. The payment gateway behind the recharge page is a plain stand-in: it
 * reports an order unpaid unless a test's own in-process call has put the order's id in
 * Store.paidOrders.
 */
package wlcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MoneyApi {

	static void register(final StubServer server) {
		final Store store = server.store;
		// page: makes a recharge order (status 0) whose form goes on to the payment gateway
		server.route("invest/torecharge.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				Store.User user = user(store, request);
				BigDecimal money = amount(request.get("money"));
				if (user == null || money == null) {
					return finish("0", user == null ? "登录已过期，请重新登录" : "充值金额有误");
				}
				Store.Recharge order = new Store.Recharge();
				order.id = store.nextId();
				order.uid = user.uid;
				order.money = money;
				order.addtime = Store.now();
				store.recharges.add(order);
				return StubServer.Html.page(null, "<p>充值金额：" + Store.money(money) + "元</p>"
						+ "<form method=\"get\" action=\"rechargereturn.html\">"
						+ "<input type=\"hidden\" name=\"order\" value=\"" + order.id + "\">"
						+ "<input type=\"submit\" value=\"去支付\"></form>", null, null);
			}
		});
		// the gateway's return: a paid order credits the balance, an unpaid one fails
		server.route("invest/rechargereturn.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				for (Store.Recharge order : store.recharges) {
					if (String.valueOf(order.id).equals(request.get("order")) && order.status == 0) {
						if (!store.paidOrders.contains(order.id)) {
							order.status = 2;
							return finish("0", "支付未完成，充值失败");
						}
						order.status = 1;
						for (Store.User user : store.users) {
							if (user.uid == order.uid) {
								user.useMoney = user.useMoney.add(order.money);
								store.log(user, "充值", order.money);
							}
						}
						return finish("1", "success");
					}
				}
				return finish("0", "订单不存在或已处理");
			}
		});
		// page: the amount and the card it goes to; its form makes the withdrawal
		server.route("webview/tonewcash.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				Store.User user = user(store, request);
				String refusal = cashRefusal(store, user, request.get("money"), request.get("bank_id"));
				if (refusal != null) {
					return finish("0", refusal);
				}
				Store.Card card = card(store, user, request.get("bank_id"));
				return StubServer.Html.page(null, "<p>提现金额：" + Store.money(amount(request.get("money"))) + "元</p>"
						+ "<p>到账银行卡：" + card.bankName + " 尾号" + card.account.substring(card.account.length() - 4) + "</p>"
						+ "<form method=\"get\" action=\"donewcash.html\">"
						+ hidden("oauth_token", request.get("oauth_token")) + hidden("uid", request.get("uid"))
						+ hidden("money", request.get("money")) + hidden("bank_id", String.valueOf(card.id))
						+ "<input type=\"submit\" value=\"确认提现\"></form>", null, null);
			}
		});
		// a withdrawal under review: the money moves from the usable balance to the frozen one
		server.route("webview/donewcash.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				Store.User user = user(store, request);
				String refusal = cashRefusal(store, user, request.get("money"), request.get("bank_id"));
				if (refusal != null) {
					return finish("0", refusal);
				}
				Store.Cash cash = new Store.Cash();
				cash.id = store.nextId();
				cash.uid = user.uid;
				cash.total = amount(request.get("money"));
				cash.addtime = Store.now();
				store.cashes.add(cash);
				user.useMoney = user.useMoney.subtract(cash.total);
				user.frozenMoney = user.frozenMoney.add(cash.total);
				store.log(user, "提现", cash.total);
				return finish("1", "success");
			}
		});
		// bank_list: the cards a withdrawal can go to, with the usable balance
		server.route("invest/initnewcash.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				JsonArray cards = new JsonArray();
				for (Store.Card card : store.cards) {
					if (card.uid == user.uid) {
						JsonObject item = new JsonObject();
						item.addProperty("bank_account", card.account);
						item.addProperty("bankname", card.bankName);
						item.addProperty("bank_id", card.id);
						item.addProperty("bankCode", card.bankId);
						item.addProperty("branch", "");
						item.addProperty("provice", "");
						item.addProperty("city", "");
						cards.add(item);
					}
				}
				JsonObject json = Json.ok("");
				json.add("bank_list", cards);
				json.addProperty("use_money", Store.money(user.useMoney));
				return json;
			}
		});
		// the user's records, newest first
		server.route("sitelog/rechargelist.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (int i = store.recharges.size() - 1; i >= 0; i--) {
					Store.Recharge r = store.recharges.get(i);
					if (r.uid == user.uid) {
						JsonObject item = line("money", r.money, r.addtime);
						item.addProperty("status", r.status);
						items.add(item);
					}
				}
				return RecordApi.list(Store.page(items, request.get("page")), "recharge_list");
			}
		});
		server.route("sitelog/cashlist.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (int i = store.cashes.size() - 1; i >= 0; i--) {
					Store.Cash c = store.cashes.get(i);
					if (c.uid == user.uid) {
						JsonObject item = line("total", c.total, c.addtime);
						item.addProperty("status", c.status);
						items.add(item);
					}
				}
				return RecordApi.list(Store.page(items, request.get("page")), "cash_list");
			}
		});
		server.route("sitelog/log.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (int i = store.fundLogs.size() - 1; i >= 0; i--) {
					Store.FundLog log = store.fundLogs.get(i);
					if (log.uid == user.uid) {
						JsonObject item = line("money", log.money, log.addtime);
						item.addProperty("type", log.type);
						items.add(item);
					}
				}
				return RecordApi.list(Store.page(items, request.get("page")), "cashlog_list");
			}
		});
		// the contract of one of the user's tenders (id) in a product (bid), as HTML
		server.route("webview/protocol.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				for (Store.Tender t : store.tenders) {
					if (t.uid == user.uid && String.valueOf(t.id).equals(request.get("id"))
							&& String.valueOf(t.borrowId).equals(request.get("bid"))) {
						JsonObject product = store.product(t.borrowId);
						StringBuilder plan = new StringBuilder();
						for (Store.Collection c : store.collections) {
							if (c.tenderId == t.id) {
								plan.append("<tr><td>").append(c.order).append("</td><td>").append(date(c.repayTime))
										.append("</td><td>").append(Store.money(c.capital)).append("</td><td>")
										.append(Store.money(c.interest)).append("</td></tr>");
							}
						}
						return StubServer.Html.page(null, "<h3>借款协议</h3>"
								+ "<p>协议编号：" + t.id + "</p><p>出借人：" + (user.realname == null ? user.phone : user.realname)
								+ "</p><p>借款人：" + product.get("username").getAsString() + "</p><p>项目：" + product.get("title").getAsString()
								+ "</p><p>出借金额：" + Store.money(t.account) + "元</p><p>年化利率：" + product.get("apr").getAsString()
								+ "%</p><p>出借日期：" + date(t.addtime) + "</p><table><tr><th>期数</th><th>还款日</th><th>本金</th><th>利息</th></tr>"
								+ plan + "</table>", null, null);
					}
				}
				return StubServer.Html.page(null, "<p>没有找到这份合同</p>", null, null);
			}
		});
	}

	/** The user a page is loaded for, or null for a session that is not live. */
	private static Store.User user(Store store, StubServer.Request request) {
		try {
			return store.auth(request);
		} catch (StubServer.Reply reply) {
			return null;
		}
	}

	/** Why a withdrawal of money to the card cannot be made, or null when it can. */
	private static String cashRefusal(Store store, Store.User user, String money, String bankId) {
		BigDecimal amount = amount(money);
		if (user == null) {
			return "登录已过期，请重新登录";
		}
		if (amount == null) {
			return "提现金额有误";
		}
		if (amount.compareTo(user.useMoney) > 0) {
			return "可用余额不足";
		}
		return card(store, user, bankId) == null ? "请先绑定银行卡" : null;
	}

	/** The user's card of that id; the first card when no id is given. */
	private static Store.Card card(Store store, Store.User user, String bankId) {
		for (Store.Card card : store.cards) {
			if (card.uid == user.uid && (bankId == null || bankId.equals(String.valueOf(card.id)))) {
				return card;
			}
		}
		return null;
	}

	/** A positive amount with at most two decimals, or null. */
	private static BigDecimal amount(String money) {
		try {
			BigDecimal amount = new BigDecimal(money);
			return amount.signum() > 0 && amount.scale() <= 2 ? amount : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonObject line(String moneyName, BigDecimal money, long addtime) {
		JsonObject item = new JsonObject();
		item.addProperty(moneyName, Store.money(money));
		item.addProperty("addtime", addtime);
		return item;
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + (value == null ? "" : value) + "\">";
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	/** A page that hands its outcome to the app: ('1','success') or ('0', reason). */
	private static StubServer.Html finish(String status, String msg) {
		return StubServer.Html.page(null, "<p>" + msg + "</p>", status, msg);
	}
}
