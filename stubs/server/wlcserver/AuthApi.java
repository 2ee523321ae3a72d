/*
 * Part of the backend stand-in (see StubServer): sign-up by SMS code, log-in and token renewal,
 * password reset, and the service agreement page. The SMS gateway behind it is a stand-in too: it
 * prints each code to the console.
 */
package wlcserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.UUID;

class AuthApi {

	/** Seconds an SMS code stays good. */
	static final long CODE_LIFETIME = 600;
	/** Seconds a red packet or rate coupon granted at sign-up stays usable. */
	static final long PROFIT_LIFETIME = 30L * 24 * 3600;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer server) {
		final Store store = server.store;
		// type=register: a new phone only; type=userpwd: a registered phone only
		server.route("oauth/phonecode.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				String phone = request.get("phone");
				String type = request.get("type");
				boolean registered = store.userByPhone(phone) != null;
				if ("register".equals(type) && registered) {
					return Json.fail("该手机号码已经被注册");
				}
				if (!"register".equals(type) && !registered) {
					return Json.fail("该手机号码尚未注册");
				}
				Store.Code code = new Store.Code();
				code.code = String.format("%06d", RANDOM.nextInt(1000000));
				code.type = type;
				code.expiresAt = Store.now() + CODE_LIFETIME;
				store.codes.put(phone, code);
				System.out.println("[SMS stand-in] to " + phone + ": 您的验证码是" + code.code + "，10分钟内有效");
				return Json.ok("验证码已发送，请注意查收");
			}
		});
		// with type=userpwd the checked code becomes a session_id good for one reset
		server.route("oauth/checkregistercode.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				String phone = request.get("phone");
				String type = request.get("type") == null ? "register" : request.get("type");
				String error = checkCode(store, phone, request.get("phone_code"), type);
				if (error != null) {
					return Json.fail(error);
				}
				JsonObject json = Json.ok("验证码正确");
				if ("userpwd".equals(type)) {
					store.codes.remove(phone);
					String sessionId = UUID.randomUUID().toString().replace("-", "");
					store.resets.put(sessionId, store.userByPhone(phone));
					json.addProperty("session_id", sessionId);
				}
				return json;
			}
		});
		server.route("oauth/register.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				String phone = request.get("phone");
				String error = checkCode(store, phone, request.get("phone_code"), "register");
				if (error != null) {
					return Json.fail(error);
				}
				if (store.userByPhone(phone) != null) {
					return Json.fail("该手机号码已经被注册");
				}
				Store.User inviter = null;
				if (request.get("inviter") != null) {
					inviter = store.userByPhone(request.get("inviter"));
					if (inviter == null) {
						return Json.fail("推荐人不存在");
					}
				}
				store.codes.remove(phone);
				Store.User user = store.newUser(phone, request.get("password"));
				grant(store, user, 1, new BigDecimal("20.00"), 0, "register");
				grant(store, user, 2, BigDecimal.ZERO, 0.01, "register");
				if (inviter != null) {
					grant(store, inviter, 1, new BigDecimal("10.00"), 0, "registerInvite");
				}
				return Json.ok("注册成功");
			}
		});
		// log-in with username (the phone) and password, or renewal with grant_type=refresh_token;
		// a renewal adds a session: the old tokens stay valid until their own expiry, as the app
		// renews per call, often two at once
		server.route("oauth/oauth_token.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				Store.Session session;
				if ("refresh_token".equals(request.get("grant_type"))) {
					Store.Session old = null;
					for (Store.Session s : store.sessions.values()) {
						if (s.refreshToken.equals(request.get("refresh_token"))) {
							old = s;
						}
					}
					if (old == null || old.refreshExpiresAt < Store.now()) {
						return Json.fail("登录已过期，请重新登录");
					}
					session = store.newSession(old.user);
				} else {
					Store.User user = store.userByPhone(request.get("username"));
					if (user == null || !user.password.equals(request.get("password"))) {
						return Json.fail("用户名或密码错误");
					}
					session = store.newSession(user);
				}
				JsonObject json = Json.ok("登录成功");
				json.addProperty("oauth_token", session.token);
				json.addProperty("refresh_token", session.refreshToken);
				json.addProperty("expires_in", String.valueOf(store.tokenLifetime));
				json.addProperty("uid", String.valueOf(session.user.uid));
				return json;
			}
		});
		server.route("oauth/resetpassword.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				Store.User user = store.resets.get(request.get("session_id"));
				if (user == null) {
					return Json.fail("请重新获取验证码");
				}
				String password = request.get("newpswd");
				if (password == null || !password.equals(request.get("conf_pwd"))) {
					return Json.fail("两次输入的密码不一致");
				}
				store.resets.remove(request.get("session_id"));
				user.password = password;
				return Json.ok("密码修改成功");
			}
		});
		server.route("webview/legal.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				return new StubServer.Html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
						+ " content=\"width=device-width\"><title>服务协议</title></head><body><h3>服务协议</h3>"
						+ "<p>一、用户注册时须提供本人真实的手机号码，并妥善保管登录密码和交易密码。</p>"
						+ "<p>二、平台展示的理财产品信息仅供参考，投资有风险，用户应自行判断并承担投资风险。</p>"
						+ "<p>三、用户的充值、投资、提现均通过第三方资金托管账户办理，平台不直接经手用户资金。</p>"
						+ "<p>四、平台依法保护用户的个人信息，未经用户同意不向第三方提供。</p></body></html>");
			}
		});
	}

	/** Why a code does not pass for this phone and purpose, or null when it does. */
	static String checkCode(Store store, String phone, String phoneCode, String type) {
		Store.Code code = store.codes.get(phone);
		if (code == null || !code.type.equals(type) || !code.code.equals(phoneCode)) {
			return "验证码错误";
		}
		if (code.expiresAt < Store.now()) {
			return "验证码已过期，请重新获取";
		}
		return null;
	}

	/** A red packet (profitType 1, amount) or rate coupon (profitType 2, rate as a fraction). */
	private static void grant(Store store, Store.User user, int profitType, BigDecimal amount, double rate,
			String functionType) {
		Store.Profit profit = new Store.Profit();
		profit.id = store.nextId();
		profit.uid = user.uid;
		profit.profitType = profitType;
		profit.amount = amount;
		profit.rate = rate;
		profit.periodEnd = Store.now() + PROFIT_LIFETIME;
		profit.functionType = functionType;
		store.profits.add(profit);
	}
}
