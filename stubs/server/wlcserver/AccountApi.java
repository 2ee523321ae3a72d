/*
 * Part of the backend stand-in (see StubServer): the user's account figures and identity.
 */
package wlcserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

class AccountApi {

	static void register(final StubServer server) {
		final Store store = server.store;
		// BasicVo: money figures computed from the balance and the pending repayments
		server.route("account/basic.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				BigDecimal collectCapital = BigDecimal.ZERO;
				BigDecimal collectInterest = BigDecimal.ZERO;
				BigDecimal yesInterest = BigDecimal.ZERO;
				for (Store.Collection c : store.collections) {
					if (c.uid != user.uid) {
						continue;
					}
					if (c.status == 0) {
						collectCapital = collectCapital.add(c.capital);
						collectInterest = collectInterest.add(c.interest);
					} else {
						yesInterest = yesInterest.add(c.interest);
					}
				}
				BigDecimal award = BigDecimal.ZERO;
				for (Store.Profit p : store.profits) {
					if (p.uid == user.uid && p.profitType == 1 && p.status == 1) {
						award = award.add(p.amount);
					}
				}
				int cards = 0;
				for (Store.Card card : store.cards) {
					if (card.uid == user.uid) {
						cards++;
					}
				}
				BigDecimal collection = collectCapital.add(collectInterest);
				JsonObject json = Json.ok("");
				json.addProperty("uid", user.uid);
				json.addProperty("username", user.phone);
				json.addProperty("avatar_url", user.avatar == null ? "" : server.baseUrl() + "account/avatar.html?uid=" + user.uid);
				json.addProperty("WXinvite", user.phone);
				json.addProperty("bank_num", cards);
				json.addProperty("acc_total", Store.money(user.useMoney.add(user.frozenMoney).add(collection)));
				json.addProperty("acc_usemoney", Store.money(user.useMoney));
				json.addProperty("use_money", Store.money(user.useMoney));
				json.addProperty("acc_nousemoney", Store.money(user.frozenMoney));
				json.addProperty("acc_collection", Store.money(collection));
				json.addProperty("acc_collectInterest", Store.money(collectInterest));
				json.addProperty("acc_yesinterest", Store.money(yesInterest));
				json.addProperty("acc_awardtotal", Store.money(award));
				return json;
			}
		});
		server.route("account/realinfo.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				JsonObject info = new JsonObject();
				info.addProperty("username", user.phone);
				info.addProperty("realname", user.realname == null ? "" : user.realname);
				info.addProperty("card_id", user.cardId == null ? "" : user.cardId);
				info.addProperty("name_status", user.nameStatus);
				info.addProperty("phone", user.phone);
				info.addProperty("phone_status", 1);
				info.addProperty("email", "");
				info.addProperty("email_status", 0);
				JsonObject json = Json.ok("");
				json.add("real_info", info);
				return json;
			}
		});
		server.route("account/avatar.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				for (Store.User user : store.users) {
					if (String.valueOf(user.uid).equals(request.get("uid")) && user.avatar != null) {
						return new StubServer.Bytes("image/jpeg", user.avatar);
					}
				}
				return Json.fail("没有头像");
			}
		});
	}
}
