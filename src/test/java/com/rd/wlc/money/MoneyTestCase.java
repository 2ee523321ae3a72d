package com.rd.wlc.money;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.vo.UseInfoVo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

import wlcserver.Store;

/** The money screens' tests: a verified user, cards, the pages of WebMarkDetailsAct, and lists. */
public abstract class MoneyTestCase extends AppTestCase {

	/**
	 * A logged-in user whose real name is verified (as NameAuthen leaves it), with money in the
	 * balance; the account tab has copied the name to the app's user, as MyAccountAct does.
	 */
	protected Store.User verifiedUser(String money) {
		Store.User user = logIn("13800000001", "abc12345");
		user.realname = "张三";
		user.cardId = "110101199001011234";
		user.nameStatus = 1;
		user.useMoney = new BigDecimal(money);
		UseInfoVo vo = ((MyApplication) RuntimeEnvironment.getApplication()).getUseInfoVo();
		vo.setRealname(user.realname);
		vo.setPhone(user.phone);
		vo.setName_status(1);
		return user;
	}

	/** A bank card bound to the user, as AddBankCardAct leaves it. */
	protected Store.Card card(Store.User user, int bankId, String bankName, String account) {
		Store.Card card = new Store.Card();
		card.id = server.store.nextId();
		card.uid = user.uid;
		card.bankId = bankId;
		card.bankName = bankName;
		card.account = account;
		server.store.cards.add(card);
		return card;
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks a view and opens the screen that the click started. */
	protected static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		return open(next);
	}

	/** Fetches a page as the WebView would (GET). */
	protected static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return page;
	}

	/** The page the WebMarkDetailsAct screen loaded. */
	protected static String loadedUrl(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.include_web_view)).getLastLoadedUrl();
	}

	/** Submits the page's form (method get) with its fields, as a browser would. */
	protected static String submit(String pageUrl, String page) throws Exception {
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(page);
		assertTrue("no form on the page", form.find());
		StringBuilder query = new StringBuilder();
		Matcher input = Pattern.compile("<input[^>]*name=\"([^\"]+)\"[^>]*value=\"([^\"]*)\"").matcher(form.group(2));
		while (input.find()) {
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(input.group(1), "UTF-8")).append('=')
					.append(URLEncoder.encode(input.group(2), "UTF-8"));
		}
		return fetch(new URL(new URL(pageUrl), form.group(1) + "?" + query).toString());
	}

	/** Hands the page's window.webReturn.webReturn(status, msg) call to the screen's interface. */
	protected static void webReturn(Activity web, String page) throws Exception {
		Matcher call = Pattern.compile("webReturn\\.webReturn\\('([^']*)','([^']*)'\\)").matcher(page);
		assertTrue("the page does not finish", call.find());
		Object js = shadowOf((WebView) web.findViewById(R.id.include_web_view)).getJavascriptInterface("webReturn");
		Method method = js.getClass().getMethod("webReturn", String.class, String.class);
		method.setAccessible(true);
		method.invoke(js, call.group(1), call.group(2));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a pull-to-refresh list, without its header row. */
	protected static ListAdapter rows(Activity screen, int id) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	protected static View row(Activity screen, int id, int position) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		return rows(screen, id).getView(position, null, list.getRefreshableView());
	}

	/** A pull on the list as the library reports it: down reloads, up asks for the next page. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pull(Activity screen, int id, boolean up) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}
}
