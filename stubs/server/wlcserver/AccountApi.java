/*
 * Part of the backend stand-in (see StubServer): the user's account figures and identity,
 * passwords, avatar, real-name verification, escrow account page and bank cards.
 */
package wlcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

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
		// pswd: the old login (type userpwd) or pay (type paypwd) password, newpswd: the new one
		server.route("account/resetpassword.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				boolean pay = "paypwd".equals(request.get("type"));
				if (!pay && !"userpwd".equals(request.get("type"))) {
					return Json.fail("类型错误");
				}
				String newPassword = request.get("newpswd");
				if (!(pay ? user.payPassword : user.password).equals(request.get("pswd"))) {
					return Json.fail("原密码不正确");
				}
				if (newPassword == null || newPassword.isEmpty()) {
					return Json.fail("请输入新密码");
				}
				if (pay) {
					user.payPassword = newPassword;
				} else {
					user.password = newPassword;
				}
				return Json.ok("修改成功");
			}
		});
		// photo: the picture file; basic's avatar_url serves it from then on
		server.route("account/toimage.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				byte[] photo = request.files.get("photo");
				if (photo == null || ImageIO.read(new ByteArrayInputStream(photo)) == null) {
					return Json.fail("请选择图片");
				}
				user.avatar = photo;
				return Json.ok("上传成功");
			}
		});
		// BaseParam.URL_ADD_NAME: the app's call checks the ID number (JSON on failure, the page
		// when good); the page, loaded in the WebView, records the verification
		server.route("webview/realname.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				String realname = request.get("realname");
				String cardId = request.get("card_id");
				if (realname == null || realname.isEmpty()) {
					return Json.fail("请输入真实姓名");
				}
				if (!idNumber(cardId)) {
					return Json.fail("身份证号码不正确");
				}
				if (!request.isApiCall()) {
					user.realname = realname;
					user.cardId = cardId.toUpperCase();
					user.nameStatus = 1;
				}
				return StubServer.Html.page("实名认证", "<p>" + realname + "，实名认证成功。</p>", "1", "success");
			}
		});
		// the escrow account page: the verified user's account and money
		server.route("webview/apiLogin.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				if (user.nameStatus != 1) {
					return StubServer.Html.page("托管账户", "<p>请先实名认证，开通托管账户。</p>", null, null);
				}
				return StubServer.Html.page("托管账户", "<p>托管账户：" + String.format("WLC%010d", user.uid) + "</p><p>户名："
						+ user.realname + "</p><p>证件号码：" + user.cardId + "</p><p>可用余额：" + Store.money(user.useMoney)
						+ "</p><p>冻结金额：" + Store.money(user.frozenMoney) + "</p>", null, null);
			}
		});
		// bank_list: the user's cards; none: res_code 5
		server.route("invest/banklist.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				JsonArray list = new JsonArray();
				for (Store.Card card : store.cards) {
					if (card.uid == user.uid) {
						JsonObject item = new JsonObject();
						item.addProperty("id", card.id);
						item.addProperty("bank_name", card.bankName);
						item.addProperty("bankaccount", card.account);
						list.add(item);
					}
				}
				if (list.size() == 0) {
					return Json.code(5, "暂无银行卡");
				}
				JsonObject json = Json.ok("");
				json.add("bank_list", list);
				return json;
			}
		});
		// the app's call: bank_list, the supported banks; the page: a form (bank, card number)
		// that submits here and binds the card (one card a user)
		server.route("webview/addbank.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) throws Exception {
				Store.User user = store.auth(request);
				if (request.isApiCall()) {
					JsonObject json = Json.ok("");
					json.add("bank_list", Store.array(store.banks));
					return json;
				}
				String account = request.get("account");
				if (account == null) {
					StringBuilder form = new StringBuilder("<form method=\"get\" action=\"addbank.html\">"
							+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + request.get("oauth_token") + "\">"
							+ "<input type=\"hidden\" name=\"uid\" value=\"" + user.uid + "\"><p><select name=\"bank_id\">");
					for (JsonObject bank : store.banks) {
						form.append("<option value=\"" + bank.get("id").getAsInt() + "\">" + bank.get("name").getAsString()
								+ "</option>");
					}
					form.append("</select></p><p><input name=\"account\" placeholder=\"银行卡号\"></p>"
							+ "<p><input type=\"submit\" value=\"绑定\"></p></form>");
					return StubServer.Html.page("绑定银行卡", form.toString(), null, null);
				}
				JsonObject bank = null;
				for (JsonObject b : store.banks) {
					if (b.get("id").getAsString().equals(request.get("bank_id"))) {
						bank = b;
					}
				}
				String error = null;
				if (bank == null) {
					error = "请选择开户银行";
				} else if (!account.matches("\\d{16}|\\d{19}")) {
					error = "银行卡号不正确";
				}
				for (Store.Card card : store.cards) {
					if (card.uid == user.uid) {
						error = "您已绑定一张银行卡";
					}
				}
				if (error != null) {
					return StubServer.Html.page("绑定银行卡", "<p>" + error + "</p>", "0", error);
				}
				Store.Card card = new Store.Card();
				card.id = store.nextId();
				card.uid = user.uid;
				card.bankId = bank.get("id").getAsInt();
				card.bankName = bank.get("name").getAsString();
				card.account = account;
				store.cards.add(card);
				return StubServer.Html.page("绑定银行卡", "<p>绑定成功</p>", "1", "success");
			}
		});
	}

	/** A mainland ID number: 17 digits and the check character computed from them. */
	static boolean idNumber(String id) {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
