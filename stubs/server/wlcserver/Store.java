/*
 * Part of the backend stand-in (see StubServer): the platform's state, in memory, starting from
 * the seed file. All money is kept as BigDecimal and sent as strings with two decimals.
 */
package wlcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	public static class User {
		public int uid;
		public String phone;
		public String password;
		public String payPassword;
		public String realname;
		public String cardId;
		public int nameStatus;
		public byte[] avatar;
		public BigDecimal useMoney = BigDecimal.ZERO;
		public BigDecimal frozenMoney = BigDecimal.ZERO;
		public long addtime;
	}

	public static class Session {
		public User user;
		public String token;
		public String refreshToken;
		public long expiresAt;
		public long refreshExpiresAt;
	}

	/** An SMS code sent to a phone for a purpose (register or userpwd). */
	public static class Code {
		public String code;
		public String type;
		public long expiresAt;
	}

	public static class Tender {
		public int id;
		public int uid;
		public int borrowId;
		public BigDecimal account;
		public BigDecimal interest;
		public long addtime;
		public int status;
	}

	/** One pending or paid repayment of a tender. */
	public static class Collection {
		public int id;
		public int tenderId;
		public int uid;
		public int borrowId;
		public int order;
		public BigDecimal capital;
		public BigDecimal interest;
		public long repayTime;
		public int status;
	}

	/** A red packet (profitType 1) or a rate coupon (profitType 2). */
	public static class Profit {
		public int id;
		public int uid;
		public int profitType;
		public BigDecimal amount = BigDecimal.ZERO;
		public double rate;
		public int status;
		public long periodEnd;
		public String functionType;
	}

	public static class Recharge {
		public int id;
		public int uid;
		public BigDecimal money;
		public long addtime;
		public int status;
	}

	public static class Cash {
		public int id;
		public int uid;
		public BigDecimal total;
		public long addtime;
		public int status;
	}

	public static class FundLog {
		public int uid;
		public String type;
		public BigDecimal money;
		public long addtime;
	}

	public static class Card {
		public int id;
		public int uid;
		public int bankId;
		public String bankName;
		public String account;
	}

	public final List<JsonObject> products = new ArrayList<JsonObject>();
	public final List<JsonObject> notices = new ArrayList<JsonObject>();
	public final List<JsonObject> banks = new ArrayList<JsonObject>();
	public final List<String> banners = new ArrayList<String>();

	public final List<User> users = new ArrayList<User>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	public final Map<String, Code> codes = new HashMap<String, Code>();
	public final List<Tender> tenders = new ArrayList<Tender>();
	public final List<Collection> collections = new ArrayList<Collection>();
	public final List<Profit> profits = new ArrayList<Profit>();
	public final List<Recharge> recharges = new ArrayList<Recharge>();
	public final List<Cash> cashes = new ArrayList<Cash>();
	public final List<FundLog> fundLogs = new ArrayList<FundLog>();
	public final List<Card> cards = new ArrayList<Card>();
	/** Password resets allowed by a checked SMS code: session_id to the user, used once. */
	public final Map<String, User> resets = new HashMap<String, User>();
	/** The payment gateway's stand-in: ids of the recharge orders it reports paid; only a test adds to it. */
	public final Set<Integer> paidOrders = new HashSet<Integer>();

	/** Seconds an access token lives. */
	public long tokenLifetime = 3600;
	/** Seconds a refresh token lives; after that the session is overdue and the user logs in again. */
	public long refreshLifetime = 30L * 24 * 3600;
	private int nextId = 1;

	public Store(String seedFile) throws IOException {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("products")) {
			products.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("notices")) {
			notices.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("banks")) {
			banks.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("banners")) {
			banners.add(e.getAsString());
		}
		nextId = 1000;
	}

	public int nextId() {
		return nextId++;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A new account; a new user's pay password is the login password (no screen sets a first one). */
	public User newUser(String phone, String password) {
		User user = new User();
		user.uid = nextId();
		user.phone = phone;
		user.password = password;
		user.payPassword = password;
		user.addtime = now();
		users.add(user);
		return user;
	}

	/** A new log-in of the user: an access token living tokenLifetime seconds and a refresh token. */
	public Session newSession(User user) {
		Session session = new Session();
		session.user = user;
		session.token = UUID.randomUUID().toString().replace("-", "");
		session.refreshToken = UUID.randomUUID().toString().replace("-", "");
		session.expiresAt = now() + tokenLifetime;
		session.refreshExpiresAt = now() + refreshLifetime;
		sessions.put(session.token, session);
		return session;
	}

	public User userByPhone(String phone) {
		for (User user : users) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	public JsonObject product(int id) {
		for (JsonObject product : products) {
			if (product.get("id").getAsInt() == id) {
				return product;
			}
		}
		return null;
	}

	/**
	 * The user a call is made for: its oauth_token must be a live session of uid. An expired
	 * token answers res_code 3 (the app renews it), an unknown one res_code 4 (log in again).
	 */
	public User auth(StubServer.Request request) throws StubServer.Reply {
		Session session = sessions.get(request.get("oauth_token"));
		if (session == null || !String.valueOf(session.user.uid).equals(request.get("uid"))) {
			throw new StubServer.Reply(Json.code(4, "登录已过期，请重新登录"));
		}
		if (session.expiresAt < now()) {
			throw new StubServer.Reply(Json.code(3, "令牌已过期"));
		}
		return session.user;
	}

	/**
	 * A tender of the user in a product: the money leaves the usable balance, the product's amount
	 * left falls and its scale rises (full at 100, status 5), and the repayments are planned from the
	 * product's rate and term (a rate coupon adds its rate): day terms and invest_type 4 in one
	 * repayment at the end, invest_type 3 and 6 in equal monthly instalments, other month terms
	 * monthly with the capital in the last.
	 */
	public Tender tender(User user, JsonObject product, BigDecimal money, double couponRate) {
		long day = 86400;
		boolean isDay = product.get("isday").getAsInt() == 1;
		int term = isDay ? product.get("time_limit_day").getAsInt() : product.get("time_limit").getAsInt();
		double rate = product.get("apr").getAsDouble() / 100 + couponRate;
		int investType = product.get("invest_type").getAsInt();
		boolean instalments = !isDay && (investType == 3 || investType == 6);
		double pow = Math.pow(1 + rate / 12, term);
		BigDecimal interest = (instalments
				? BigDecimal.valueOf(money.doubleValue() * rate / 12 * pow / (pow - 1) * term).subtract(money)
				: money.multiply(BigDecimal.valueOf(rate * term / (isDay ? 360 : 12))))
				.setScale(2, RoundingMode.HALF_UP);
		Tender tender = new Tender();
		tender.id = nextId();
		tender.uid = user.uid;
		tender.borrowId = product.get("id").getAsInt();
		tender.account = money;
		tender.interest = interest;
		tender.addtime = now();
		tender.status = 1;
		tenders.add(tender);
		int periods = isDay || investType == 4 ? 1 : term;
		BigDecimal paid = BigDecimal.ZERO;
		BigDecimal left = money;
		BigDecimal instalment = money.add(interest).divide(BigDecimal.valueOf(periods), 2, RoundingMode.HALF_UP);
		for (int i = 1; i <= periods; i++) {
			Collection c = new Collection();
			c.id = nextId();
			c.tenderId = tender.id;
			c.uid = user.uid;
			c.borrowId = tender.borrowId;
			c.order = i;
			c.interest = i == periods ? interest.subtract(paid)
					: instalments ? left.multiply(BigDecimal.valueOf(rate / 12)).setScale(2, RoundingMode.HALF_UP)
					: interest.divide(BigDecimal.valueOf(periods), 2, RoundingMode.DOWN);
			c.capital = i == periods ? left : instalments ? instalment.subtract(c.interest) : BigDecimal.ZERO;
			left = left.subtract(c.capital);
			paid = paid.add(c.interest);
			c.repayTime = tender.addtime + (isDay ? term * day : i * 30 * day);
			collections.add(c);
		}
		BigDecimal account = new BigDecimal(product.get("account").getAsString());
		BigDecimal other = new BigDecimal(product.get("other").getAsString()).subtract(money);
		product.addProperty("other", money(other));
		product.addProperty("scale", account.subtract(other).multiply(BigDecimal.valueOf(100))
				.divide(account, 2, RoundingMode.HALF_UP).doubleValue());
		product.addProperty("tender_times", String.valueOf(Integer.parseInt(product.get("tender_times").getAsString()) + 1));
		if (other.signum() == 0) {
			product.addProperty("status", 5);
		}
		user.useMoney = user.useMoney.subtract(money);
		log(user, "投资", money);
		return tender;
	}

	/** A line of the user's fund flow. */
	public void log(User user, String type, BigDecimal money) {
		FundLog log = new FundLog();
		log.uid = user.uid;
		log.type = type;
		log.money = money;
		log.addtime = now();
		fundLogs.add(log);
	}

	/** The items of a list for a page (from 1), 10 a page. */
	public static <T> List<T> page(List<T> all, String page) {
		int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
		int from = Math.min(all.size(), (p - 1) * 10);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + 10)));
	}

	static JsonArray array(List<? extends JsonElement> items) {
		JsonArray array = new JsonArray();
		for (JsonElement item : items) {
			array.add(item);
		}
		return array;
	}
}
